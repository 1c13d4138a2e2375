/*
 * Holds one Organization record: setInfo copies the stored string values into typed fields and
 * getInfo writes them back, on top of the fields the base structure handles. The static methods
 * fetch records through the Host, wrapping each row in a new Organization. They look up by id, by
 * code, by owner, by group, through the membership joins of a user, or through a caller-built
 * condition. _getRight turns the caller's role, ownership and the record's status into a bit mask
 * of rights. The owner User is loaded lazily, and the cache is dropped whenever the owner id
 * changes.
 */
package com.cybefen.organization;

import com.cybefen.group.Group;

import java.util.Enumeration;
import java.util.Properties;

import net.tekinfo.database.Condition;
import net.tekinfo.database.Table;
import net.tekinfo.object.AutoValue;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

public class Organization extends ObjectStructure {

    public static final String OBJECT = "Organization";
    public static final String FIELD_ID = "organization_id";
    public static final String FIELD_CODE = "organization_code";
    public static final String FIELD_NTCODE = "organization_nationcode";
    public static final String FIELD_NAME = "organization_name";
    public static final String FIELD_PERSON = "organization_person";
    public static final String FIELD_TYPE = "organization_type";
    public static final int TYPE_UNNOWN = 0;
    public static final int TYPE_GOVERNMENT = 1;
    public static final int TYPE_ASSOCIATION = 32;
    public static final int TYPE_NONPROFIT = 64;
    public static final int TYPE_PROFIT = 128;
    public static final String FIELD_CATALOG = "organization_catalog";
    public static final String FIELD_TAGS = "organization_tags";
    public static final String FIELD_URL = "organization_url";
    public static final String FIELD_REMARK = "organization_remark";
    public static final String FIELD_STATUS = "organization_status";
    /**
     * Only STATUS_NORMAL counts as valid, and STATUS_STOP is the one status under which an owner
     * gets no rights.
     */
    public static final int STATUS_STOP = -1;
    public static final int STATUS_APPLY = 0;
    public static final int STATUS_NORMAL = 1;
    public static final String FIELD_OWNER = "organization_owner";
    public static final String FIELD_MIME = "organization_mime";
    public static final String FIELD_LENGTH = "organization_length";
    private String person;
    private int type;
    private String catalog;
    private String tags;
    private String url;
    private String remark;
    private int status;
    private long ownerId;
    /**
     * Cached owner, filled on demand by getOwner and cleared by setOwnerId.
     */
    private User owner;
    private String mime;
    private long length;
    public static final int COMBIN_TYPE_SERVICE = 1;

    public Organization() {
        super();
    }

    public Organization(final StringHash info) {
        super(info);
    }

    @Override
    public void setInfo(final StringHash info) {
        // The base fields are read first; a null info leaves the fields of this class as they
        // were.
        super.setInfo(info);
        if (info == null) {
            return;
        }
        setPerson(info.get(FIELD_PERSON));
        setType(DataUtility.StringToInt(info.get(FIELD_TYPE)));
        setCatalog(info.get(FIELD_CATALOG));
        setTags(info.get(FIELD_TAGS));
        setUrl(info.get(FIELD_URL));
        setRemark(info.get(FIELD_REMARK));
        setStatus(DataUtility.StringToInt(info.get(FIELD_STATUS)));
        // Setting the owner id here also drops any cached owner User.
        setOwnerId(DataUtility.StringToLong(info.get(FIELD_OWNER)));
        setMime(info.get(FIELD_MIME));
        setLength(DataUtility.StringToLong(info.get(FIELD_LENGTH)));
    }

    @Override
    public StringHash getInfo() {
        // Fields are added only when the base class returns a map; a null from it stays null.
        final StringHash info = super.getInfo();
        if (info != null) {
            info.put(FIELD_PERSON, getPerson());
            info.put(FIELD_TYPE, getType());
            info.put(FIELD_CATALOG, getCatalog());
            info.put(FIELD_TAGS, getTags());
            info.put(FIELD_URL, getUrl());
            info.put(FIELD_REMARK, getRemark());
            info.put(FIELD_STATUS, getStatus());
            info.put(FIELD_OWNER, getOwnerId());
            info.put(FIELD_MIME, getMime());
            info.put(FIELD_LENGTH, getLength());
        }
        return info;
    }

    public int _getRight(final Host host, final User user) {
        // right is a bit mask of the granted operations
        int right = 0;
        if (user != null && user.isNormalUser(host)) {
            // Customer service staff get 0xa2 on any organization, whatever its status. When the
            // owner is also customer service they get 0x48 more, and 0xa2 | 0x48 = 0xea, the same
            // mask an owner gets.
            if (user.isCustomerServiceRole()) {
                right |= 0xa2;
                final User owner = getOwner(host);
                if( owner != null && owner.isCustomerServiceRole() ){
                    right |= 0x48; 
                }
            } else if (user.getId() == getOwnerId()) {
                if (!isStopStatus()) {
                    right |= 0xea;
                }
            } else if (isNormalStatus()) {
                right |= 0x22;
            }
        } else if (isNormalStatus()) {
            right |= 0x22;
        }
        return right;
    }

    public void setPerson(final String person) {
        this.person = person;
    }

    public String getPerson() {
        return person;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCatalog(final String catalog) {
        this.catalog = catalog;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setTags(final String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNormalStatus() {
        if (getStatus() == STATUS_NORMAL) {
            return true;
        }
        return false;
    }

    public boolean isValidStatus() {
        // Only STATUS_NORMAL counts as valid, so applying and stopped records are both rejected.
        return isNormalStatus();
    }

    public boolean isApplyStatus() {
        if (getStatus() == STATUS_APPLY) {
            return true;
        }
        return false;
    }

    public boolean isStopStatus() {
        if (getStatus() == STATUS_STOP) {
            return true;
        }
        return false;
    }

    public void setOwnerId(final long ownerId) {
        this.ownerId = ownerId;
        // The cached owner belongs to the old id, so it is cleared to make getOwner load the new
        // one.
        owner = null;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public User getOwner(final Host host) {
        if (owner == null) {
            // The lookup runs only while the cache is empty; if it gives null, the next call tries
            // again.
            owner = User.GetUser(host, getOwnerId());
        }
        return owner;
    }

    public void setMime(final String mime) {
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }

    public void setLength(final long length) {
        this.length = length;
    }

    public long getLength() {
        return length;
    }

    /**
     * True only when the owner's role is 0; an owner id of 0, or an owner that cannot be loaded,
     * gives false.
     */
    public boolean isUserOrganization(final Host host) {
        final long ownerId = getOwnerId();
        if (ownerId == 0) {
            return false;
        }
        final User owner = getOwner(host);
        if (owner != null && owner.getRole() == 0) {
            return true;
        }
        return false;
    }

    public String getObjectName() {
        return OBJECT;
    }

    public static Organization GetOrganization(final Host host, final long orgId) {
        // An id of 0 is treated as no organization, so no lookup is made.
        if (host == null || orgId == 0) {
            return null;
        }
        Organization organization = null;
        final TObject tobject = host.getObject(Organization.OBJECT);
        if (tobject != null) {
            // The record is fetched by id from the Organization object; a missing object or row
            // gives null.
            final StringHash info = host.getInfo(tobject, orgId);
            if (info != null) {
                organization = new Organization(info);
            }
        }
        return organization;
    }

    public static Organization GetOrganization(final Host host, final String code) {
        // Finds the organization with the given code, asking the search for at most one row.
        if (host == null || code == null || code.isEmpty()) {
            return null;
        }
        Organization organization = null;
        final TObject tobject = host.getObject(Organization.OBJECT);
        final Condition condition = new Condition();
        condition.add(Organization.FIELD_CODE, code);
        condition.setCount(1);
        final Object[] obs = host.search(tobject, condition);
        if (obs == null || obs.length <= 0) {
            return organization;
        }
        for (int i = 0; i < obs.length; i++) {
            if (obs[0] instanceof StringHash) {
                final StringHash info = (StringHash) obs[i];
                if (info != null) {
                    organization = new Organization(info);
                    break;
                }
            }
        }
        return organization;
    }

    /**
     * Defaults to STATUS_NORMAL.
     */
    public static Organization[] GetUserOrganization(final Host host, long userId) {
        return GetUserOrganization(host, userId, STATUS_NORMAL);
    }

    public static Organization[] GetUserOrganization(final Host host, long userId, final int status) {
        Organization[] orgs = null;
        if (host == null || !host.isAlive()) {
            return orgs;
        }
        // A userId of 0 means the host's current user; if there is none, the call gives null.
        if (userId == 0 && host.getUser() != null) {
            userId = host.getUser().getId();
        }
        if (userId == 0) {
            return orgs;
        }
        final TObject tobject = host.getObject(Organization.OBJECT);
        if (tobject == null) {
            return null;
        }
        final Condition condition = new Condition();
        condition.add(Organization.FIELD_OWNER, userId);
        // All records owned by the user and matching the given status are fetched, with no count
        // limit.
        condition.add(Organization.FIELD_STATUS, status);
        final Object[] obs = host.search(tobject, condition);
        if (obs != null && obs.length > 0 && obs[0] != null) {
            // The array is as long as the search result, and a row that is not a StringHash leaves
            // a null slot. A null result, or a first row that is null, gives null.
            orgs = new Organization[obs.length];
            for (int i = 0; i < obs.length; i++) {
                if (obs[i] != null && obs[i] instanceof StringHash) {
                    orgs[i] = new Organization((StringHash) obs[i]);
                }
            }
        }
        return orgs;
    }

    public Group[] getValidGroups(final Host host, final int skip, final int count) {
        if (host == null) {
            return null;
        }
        final TObject[] tobjects = new TObject[2];
        tobjects[0] = host.getObject(OrganizationComponent.OBJECT);
        tobjects[1] = host.getObject(Group.OBJECT);
        if (tobjects[0] == null || tobjects[1] == null) {
            return null;
        }
        Group[] groups = null;
        final Condition condition = new Condition();
        // Each component is joined to its group by the group id.
        condition.addCommand(OrganizationComponent.FIELD_GROUP + "=" + Group.FIELD_ID);
        // Components match when their code begins with this organization's code, prepared by
        // Condition.GetLikeValue, with a trailing % and Condition operator code 9. Only groups
        // with group_status 1 are kept.
        condition.add(OrganizationComponent.FIELD_CODE, Condition.GetLikeValue(getCode(), host) + "%", 9);
        condition.add("group_status", 1L);
        condition.setSkip(skip);
        condition.setCount(count);
        // The select list names every column of every Group table as table.column, joined by
        // commas, so each row carries only group fields. For one table with two columns it reads
        // t.a,t.b.
        final StringBuilder select = new StringBuilder();
        final Table[] groupTables = tobjects[1].getTables();
        if (groupTables != null && groupTables.length > 0) {
            boolean delim = false;
            for (Table table : groupTables) {
                if (table != null) {
                    final String tableName = table.getName();
                    if (tableName != null && !tableName.isEmpty()) {
                        final Enumeration<Object> enums = table.getColumns().keys();
                        while (enums.hasMoreElements()) {
                            final String fieldName = (String) enums.nextElement();
                            if (fieldName != null && !fieldName.isEmpty()) {
                                // The comma goes before every column except the first one written,
                                // so skipped tables or empty names leave no stray commas.
                                if (delim) {
                                    select.append(",");
                                } else {
                                    delim = true;
                                }
                                select.append(tableName).append(".").append(fieldName);
                            }
                        }
                    }
                }
            }
        }
        condition.setSelect(select.toString());
        final Object[] obs = host.search(tobjects, condition);
        if (obs == null || obs.length <= 0) {
            return groups;
        }
        final int groupCount = obs.length;
        // Each row becomes a Group; null rows leave null slots, and skip and count above page
        // through the matches.
        groups = new Group[groupCount];
        for (int i = 0; i < groupCount; i++) {
            if (obs[i] != null) {
                groups[i] = new Group((StringHash) obs[i]);
            }
        }
        return groups;
    }

    public static Organization GetGroupOrganization(final Host host, final long groupId) {
        if (host == null || groupId == 0) {
            return null;
        }
        // The organization code is taken to be the component code without its trailing auto-value
        // digits.
        final OrganizationComponent comp = OrganizationComponent.GetGroupComponent(host, groupId);
        if (comp == null) {
            return null;
        }
        String code = comp.getCode();
        if (code != null && !code.isEmpty()) {
            final TObject compObject = host.getObject(OrganizationComponent.OBJECT);
            if (compObject != null) {
                final AutoValue auto = compObject.getAutoValue(OrganizationComponent.FIELD_CODE);
                // The suffix is cut only when the code is longer than the digit count. With 4
                // digits, a 10-character code keeps its first 6 characters, while a code of 4
                // characters or fewer is used whole.
                if (auto != null && auto.getDigit() > 0 && code.length() > auto.getDigit()) {
                    code = code.substring(0, code.length() - auto.getDigit());
                }
            }
        }
        final TObject tobject = host.getObject(Organization.OBJECT);
        // A missing Organization object is shown to the user as a foreground message before giving
        // null.
        if (tobject == null) {
            final StringBuilder error = new StringBuilder();
            error.append(Organization.OBJECT).append(":");
            error.append(host.getLocaleManager().getString("message.error.objectNotFound"));
            host.foregroundMessage(error.toString());
            return null;
        }
        return GetOrganization(host, code);
    }

    public static Organization[] GetUserOrganizations(final Host host, User user) {
        Organization[] orgs = null;
        if (host == null || !host.isAlive()) {
            return orgs;
        }
        // A null user falls back to the host's current user; with neither, the result is null.
        if (user == null) {
            user = host.getUser();
        }
        if (user != null) {
            orgs = GetUserOrganizations(host, user.getId());
        }
        return orgs;
    }

    public static Organization[] GetUserOrganizations(final Host host, final long userId) {
        if (host == null || userId == 0) {
            return null;
        }
        // Four objects are joined: Member to Group, Group to OrganizationComponent, and the
        // component code to the Organization code. If any object is missing, the call reports it
        // and gives null.
        final TObject[] tobjects = new TObject[4];
        tobjects[0] = host.getObject("Member");
        tobjects[1] = host.getObject(Group.OBJECT);
        tobjects[2] = host.getObject(OrganizationComponent.OBJECT);
        tobjects[3] = host.getObject(Organization.OBJECT);
        if (tobjects[0] == null || tobjects[1] == null || tobjects[2] == null || tobjects[3] == null) {
            host.foregroundMessage(host.getLocaleManager().getString("message.error.objectNotFound"));
            return null;
        }
        // The length of an organization code comes from its auto value: base length plus digit
        // count, so a 3-character base with 5 digits gives 8. Without an auto value or a base, the
        // call gives null.
        final AutoValue orgCode = tobjects[3].getAutoValue(Organization.FIELD_CODE);
        if (orgCode == null) {
            return null;
        }
        int orgLen = 0;
        final String base = orgCode.getBase();
        if (base != null) {
            orgLen = base.length() + orgCode.getDigit();
        }
        if (orgLen <= 0) {
            return null;
        }
        final Condition condition = new Condition();
        final StringBuilder tableSQL = new StringBuilder();
        tableSQL.append("member_group").append("=").append(Group.FIELD_ID);
        tableSQL.append(" AND ");
        tableSQL.append(OrganizationComponent.FIELD_GROUP).append("=").append(Group.FIELD_ID);
        tableSQL.append(" AND ");
        // A leading part of the component code, cut with SQL substring using orgLen + 1, is
        // compared with the organization code; this ties each component to its organization.
        tableSQL.append("substring(").append(OrganizationComponent.FIELD_CODE).append(",0,").append(orgLen + 1).append(")").append("=").append(Organization.FIELD_CODE);
        condition.addCommand(tableSQL.toString());
        condition.add("member_user", userId);
        // Only memberships matching member_status 1 under operator code 2, groups with
        // group_status 1, and organizations in STATUS_NORMAL count.
        condition.add("member_status", 1L, 2);
        condition.add("group_status", 1L);
        condition.add(Organization.FIELD_STATUS, (long) Organization.STATUS_NORMAL);
        // DISTINCT over the organization's columns keeps one row per organization when the user
        // reaches it through several groups.
        condition.setSelect("DISTINCT " + tobjects[3].getSelectColumns());
        Organization[] orgs = null;
        final Object[] obs = host.search(tobjects, condition);
        if (obs == null || obs.length <= 0) {
            return orgs;
        }
        final int orgCount = obs.length;
        orgs = new Organization[orgCount];
        for (int i = 0; i < orgCount; i++) {
            if (obs[i] != null) {
                orgs[i] = new Organization((StringHash) obs[i]);
            }
        }
        return orgs;
    }

    public static int GetCombinOrganizationTotal(final Host host, final int type, final Condition appendCondition) {
        if (host == null) {
            return 0;
        }
        final TObject[] tobjects = new TObject[2];
        tobjects[0] = host.getObject(Organization.OBJECT);
        if (tobjects[0] == null) {
            return 0;
        }
        // The caller's Condition is changed in place: its select becomes a distinct count of
        // organization ids under the name count. A null condition is passed to the search as it
        // is.
        final Condition condition = appendCondition;
        if (condition != null) {
            condition.setSelect("COUNT(DISTINCT (" + Organization.FIELD_ID + ")) count");
        }
        int total = 0;
        final Object[] obs = host.search(tobjects, condition);
        // The total is read from the count column; when several rows come back, the last non-null
        // one wins.
        if (obs != null && obs.length > 0) {
            final int length = obs.length;
            for (int i = 0; i < length; i++) {
                if (obs[i] != null) {
                    final StringHash info = (StringHash) obs[i];
                    total = DataUtility.StringToInt(info.get("count"));
                }
            }
        }
        return total;
    }

    public static Object[] GetCombinOrganizations(final Host host, final int type, final String order, final boolean desc, final int skip, final int count, final Condition appendCondition) {
        if (host == null) {
            return null;
        }
        final TObject[] tobjects = new TObject[4];
        tobjects[0] = host.getObject(Organization.OBJECT);
        if (tobjects[0] == null) {
            return null;
        }
        // The caller's Condition is used directly, and its select, order, direction, skip and
        // count are overwritten. With a null condition, the search runs with null and none of
        // these are set.
        final Condition condition = appendCondition;
        if (condition != null) {
            final Table[] tables = tobjects[0].getTables();
            if (tables != null && tables.length > 0 && tables[0] != null) {
                final String tableName = tables[0].getName();
                final Properties prop = tables[0].getColumns();
                // Each column of the first Organization table is selected as (table.column)
                // column, so the rows carry plain field names.
                final StringBuilder select = new StringBuilder("DISTINCT ");
                boolean delim = false;
                final Enumeration<Object> enums = prop.keys();
                while (enums.hasMoreElements()) {
                    final String fieldName = (String) enums.nextElement();
                    if (delim) {
                        select.append(", ");
                    } else {
                        delim = true;
                    }
                    select.append("(").append(tableName).append(".").append(fieldName).append(") ").append(fieldName);
                }
                condition.setSelect(select.toString());
            }
            condition.setOrder(order);
            condition.setDesc(desc);
            condition.setSkip(skip);
            condition.setCount(count);
        }
        // The raw result rows are returned as they come from the search, not wrapped as
        // Organization records.
        return host.search(tobjects, condition);
    }

}
