/*
 * Maps a qualification record between StringHash rows and typed fields, and computes the
 * permission bits a user has on it. A qualification belongs to an organization, or to the platform
 * when its organization code does not resolve, and the two cases grant rights differently. Bit 16
 * is only added while no Certificates row refers to this qualification; existCertificates counts
 * such rows. Owner and organization objects are loaded through the Host when first asked for and
 * are dropped whenever their id is set.
 */
package com.cybefen.qualification;

import com.cybefen.organization.OrgObject;
import com.cybefen.organization.Organization;

import net.tekinfo.database.Condition;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

/**
 * 资质
 */
public class Qualification extends OrgObject {
    /**
     * 表名
     */
    public static final String OBJECT = "Qualification";
    /**
     * Primary key column; Certificates stores this id in certificates_qualification.
     */
    public static final String FIELD_ID = "qualification_id";
    public static final String FIELD_CODE = "qualification_code";
    //资质名称，与证书名称有相同字符串
    public static final String FIELD_NAME = "qualification_name";
    //资质等级
    public static final String FIELD_GRADE = "qualification_grade";
    //发证方名称
    public static final String FIELD_AUTHORIZER = "qualification_authorizer";
    //类型
    public static final String FIELD_TYPE = "qualification_type";
    /**
     * Named values for the type column, which setInfo reads into type as an int.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PERSON = 1000;
    public static final int TYPE_ORGANIZATION = 8000;
    //分组名称
    public static final String FIELD_TAG = "qualification_tag";
    //分类名称
    public static final String FIELD_CATALOG = "qualification_catalog";
    //状态 -1停用 0申请 1正常
    public static final String FIELD_STATUS = "qualification_status";
    /**
     * Status values; isStopStatus, isApplyStatus and isValidStatus compare against them.
     * CertificatesOp.checkInfo accepts a qualification only when isValidStatus is true.
     */
    public static final int STATUS_STOP = -1;
    public static final int STATUS_APPLY = 0;
    public static final int STATUS_VALID = 1;
    //拥有者
    public static final String FIELD_OWNER = "qualification_owner";
    //组织
    public static final String FIELD_ORGANIZATION = "qualification_organization";
    //拥有持证条数
    public static final String FIELD_COUNT = "qualification_count";
    //证书要求
    public static final String FIELD_DEMAND = "qualification_demand";

    private String grade;
    private String authorizer;
    private int type;
    private String tag;
    private String catalog;
    private int status;
    //拥有者
    private long ownerId;
    private User owner;
    //组织
    private long orgId;
    private Organization org;

    /**
     * Stored and returned unchanged by the accessors; no logic in this class reads count or
     * demand.
     */
    private int count;
    private String demand;

    public Qualification() {
        super();
    }

    public Qualification(StringHash info) {
        super(info);
    }

    public void setInfo(StringHash info) {
        super.setInfo(info);
        // With null info the base class still gets the call, and this class's fields keep their
        // previous values.
        if (info == null) {
            return;
        }

        setGrade(info.get(FIELD_GRADE));
        setAuthorizer(info.get(FIELD_AUTHORIZER));
        setType(DataUtility.StringToInt(info.get(FIELD_TYPE)));
        setTag(info.get(FIELD_TAG));
        setCatalog(info.get(FIELD_CATALOG));
        setStatus(DataUtility.StringToInt(info.get(FIELD_STATUS)));
        setOwnerId(DataUtility.StringToLong(info.get(FIELD_OWNER)));
        setOrganizationId(DataUtility.StringToLong(info.get(FIELD_ORGANIZATION)));
        setCount(DataUtility.StringToInt(info.get(FIELD_COUNT)));
        setDemand(info.get(FIELD_DEMAND));
    }

    public StringHash getInfo() {
        // Mirrors setInfo column for column; a null map from the base class is returned as is.
        StringHash info = super.getInfo();
        if (info != null) {
            info.put(FIELD_GRADE, getGrade());
            info.put(FIELD_AUTHORIZER, getAuthorizer());
            info.put(FIELD_TYPE, getType());
            info.put(FIELD_TAG, getTag());
            info.put(FIELD_CATALOG, getCatalog());
            info.put(FIELD_STATUS, getStatus());
            info.put(FIELD_OWNER, getOwnerId());
            info.put(FIELD_ORGANIZATION, getOrganizationId());
            info.put(FIELD_COUNT, getCount());
            info.put(FIELD_DEMAND, getDemand());
        }
        return info;
    }

    //获取操作权限
    public int _getRight(Host host, User user) {
        // Worked example: a member of a valid organization, on a qualification in apply status
        // with no referencing certificates, gets 2|8|16 = 26; once one certificate refers to it
        // the result is 10.
        int right = 0;
        Organization org = getOrganization(host);
        if (org != null) {
            //组织级资质
            if (user != null) {
                if (user.isNormalUser(host)) {
                    // For organization qualifications, customer service and auditors get only 2,
                    // whichever organization owns it.
                    if (user.isCustomerServiceRole() || user.isAuditorRole()) {
                        right |= 2;
                    } else {
                        if (isMyOrganization(host, user, org.getId())) {
                            //本组织/平台
                            if (org.isValidStatus() && !isStopStatus()) {
                                right |= (2 | 8);
                                if (!existCertificates(host)) {
                                    //没有证书引用该资质时
                                    right |= 16;
                                }
                            }
                        } else {
                            //其他组织/平台
                            if (org.isValidStatus() && isValidStatus()) {
                                right |= 2;
                            }
                        }
                    }
                } else {
                    // Users who are not normal, and anonymous users below, are treated like
                    // members of other organizations.
                    if (org.isValidStatus() && isValidStatus()) {
                        right |= 2;
                    }
                }
            } else {
                if (org.isValidStatus() && isValidStatus()) {
                    right |= 2;
                }
            }
        } else {
            //平台级资质
            if (isValidStatus()) {
                right |= 2;
            }
            if (user != null) {
                if (user.isNormalUser(host)) {
                    if (user.isCustomerServiceRole() || user.isAuditorRole()) {
                        right |= (2 | 8);
                        if (!existCertificates(host)) {
                            //没有证书引用该资质时
                            right |= 16;
                        }
                    }
                }
            }
        }
        return right;
    }

    //有没有证书引用这个资质
    private boolean existCertificates(Host host) {
        TObject tobject = host.getObject(Certificates.OBJECT);
        if (tobject == null) {
            // When the Certificates object is not defined the method answers true, so bit 16 is
            // withheld rather than granted without a check.
            return true;
        }
        Condition condition = new Condition();
        condition.add(Certificates.FIELD_QUALIFICATION, getId());
        int total = host.getTotalRecords(tobject, condition);
        if (total > 0) {
            return true;
        }
        return false;
    }

    /**
     * 资质等级
     *
     * @param grade 等级
     */
    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * 资质等级
     *
     * @return 等级
     */
    public String getGrade() {
        return grade;
    }

    /**
     * 发证方
     *
     * @param authorizer 发证方名称
     */
    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    /**
     * 发证方
     *
     * @return 发证方名称
     */
    public String getAuthorizer() {
        return authorizer;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isStopStatus() {
        if (getStatus() == STATUS_STOP) {
            return true;
        }
        return false;
    }

    public boolean isApplyStatus() {
        if (getStatus() == STATUS_APPLY) {
            return true;
        }
        return false;
    }

    public boolean isValidStatus() {
        if (getStatus() == STATUS_VALID) {
            return true;
        }
        return false;
    }

    /**
     * 拥有者
     *
     * @param ownerId 拥有者编号
     */
    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
        owner = null;
    }

    /**
     * 拥有者
     *
     * @return 拥有者编号
     */
    public long getOwnerId() {
        return ownerId;
    }

    /**
     * Loads the owner by id through User.GetUser; a null result is not cached, so the lookup
     * repeats on each call, and getOrganization works the same way.
     */
    public User getOwner(Host host) {
        if (owner == null) {
            owner = User.GetUser(host, getOwnerId());
        }
        return owner;
    }

    /**
     * 所属组织
     *
     * @param organizationId 组织编号
     */
    public void setOrganizationId(long organizationId) {
        this.orgId = organizationId;
        org = null;
    }

    /**
     * 所属组织
     *
     * @return 组织编号
     */
    public long getOrganizationId() {
        return orgId;
    }

    public Organization getOrganization(Host host) {
        if (org == null) {
            org = Organization.GetOrganization(host, getOrganizationId());
        }
        return org;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public String getDemand() {
        return demand;
    }

    public String getObjectName() {
        return Qualification.OBJECT;
    }

    /**
     * A zero id or null host returns null without a lookup; CertificatesOp relies on a null result
     * to reject an unknown qualification.
     */
    public static Qualification GetQualification(Host host, long qualificationId) {
        if (host == null || qualificationId == 0) {
            return null;
        }
        Qualification qualification = null;
        TObject tobject = host.getObject(Qualification.OBJECT);
        if (tobject != null) {
            StringHash info = host.getInfo(tobject, qualificationId);
            if (info != null) {
                qualification = new Qualification(info);
            }
        }
        return qualification;
    }
}
