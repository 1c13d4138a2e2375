/*
 * Maps one certificate record between a StringHash row and typed fields, and works out the
 * permission bits a user has on it. setInfo reads every certificate column on top of the base
 * OrgObject info, and getInfo writes the same columns back, so the two must be changed together
 * when a column is added. The owner user, organization and qualification are kept as numeric codes
 * plus objects that are loaded through the Host only when first asked for. GetCertificates loads
 * one row by id and returns null when the host, the id, the object definition or the row is
 * missing.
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
 * 证书
 */
public class Certificates extends OrgObject {
    /**
     * 名称
     */
    public static final String OBJECT = "Certificates";
    /**
     * Primary key column; CertificatesOp.checkExist uses it to leave the record being edited out
     * of the duplicate search.
     */
    public static final String FIELD_ID = "certificates_id";
    /**
     * Not mapped to a field here, but CertificatesOp.checkExist matches on it to find duplicates.
     */
    public static final String FIELD_CODE = "certificates_code";
    //证书信息名称，与资质名称有相同字符串
    public static final String FIELD_NAME = "certificates_name";
    //证书持有方名称
    public static final String FIELD_GETTER = "certificates_getter";
    //证书等级
    public static final String FIELD_GRADE = "certificates_grade";
    //证书起始时间
    public static final String FIELD_START = "certificates_start";
    //证书结束时间
    public static final String FIELD_END = "certificates_end";
    //审核状态:0申请 1正常 -1停用
    public static final String FIELD_STATUS = "certificates_status";
    /**
     * The three status values tested by isApplyStatus, isValidStatus and isStopStatus; any other
     * stored number makes all three predicates false.
     */
    public static final int STATUS_APPLY = 0;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_STOP = -1;
    //拥有者
    public static final String FIELD_USER = "certificates_user";
    //组织
    public static final String FIELD_ORGANIZATION = "certificates_organization";
    //证书资质
    public static final String FIELD_QUALIFICATION = "certificates_qualification";

    /**
     * Holder name; CertificatesOp.checkInfo fills it from the organization name or the owner's
     * name before saving.
     */
    private String getter;
    private String grade;
    /**
     * Start and end are kept as the raw strings from the row; nothing here parses or compares
     * them.
     */
    private String start;
    private String end;
    private int status;
    //拥有者
    private long userCode;
    /**
     * Cached result of getUser; it stays null until a lookup succeeds.
     */
    private User user;
    //组织
    private long organizationCode;
    private Organization organization;
    //资质
    private long qualificationId;
    private Qualification qualification;

    public Certificates() {
        super();
    }

    public Certificates(StringHash info) {
        super(info);
    }

    public void setInfo(StringHash info) {
        super.setInfo(info);
        // The base class gets the info first; with null info this class's own fields keep whatever
        // values they had.
        if (info == null) {
            return;
        }

        setGetter(info.get(FIELD_GETTER));
        setGrade(info.get(FIELD_GRADE));
        setStart(info.get(FIELD_START));
        setEnd(info.get(FIELD_END));
        setStatus(DataUtility.StringToInt(info.get(FIELD_STATUS)));
        setUserCode(DataUtility.StringToLong(info.get(FIELD_USER)));
        // Going through the setters also drops any cached owner, Organization or Qualification, so
        // reloading info with a new code never returns the old object.
        setOrganizationCode(DataUtility.StringToLong(info.get(FIELD_ORGANIZATION)));
        setQualificationId(DataUtility.StringToLong(info.get(FIELD_QUALIFICATION)));
    }

    public StringHash getInfo() {
        // Adds this class's columns to the map the base class builds; a null map from the base is
        // returned unchanged.
        StringHash info = super.getInfo();
        if (info != null) {
            info.put(FIELD_GETTER, getGetter());
            info.put(FIELD_GRADE, getGrade());
            info.put(FIELD_START, getStart());
            info.put(FIELD_END, getEnd());
            info.put(FIELD_STATUS, getStatus());
            info.put(FIELD_USER, getUserCode());
            info.put(FIELD_ORGANIZATION, getOrganizationCode());
            info.put(FIELD_QUALIFICATION, getQualificationId());
        }
        return info;
    }

    /**
     * 获得对象权限
     *
     * @param host 主机
     * @param user 当前用户
     * @return 权限位
     */
    public int _getRight(Host host, User user) {
        // Bits are ORed together by case. A customer service user gets 2|32 = 34; the holder of a
        // stopped certificate gets 2|8|32|64 = 106, plus 16, giving 122.
        int right = 0;
        // Anonymous users and users who are not normal on this host get 0.
        if (user == null || !user.isNormalUser(host)) {
            return right;
        }
        // Returns early, so customer service never receives 8, 16 or 64 from this method, whoever
        // owns the certificate.
        if (user.isCustomerServiceRole()) {
            right |= (2 | 32);
            return right;
        }

        // A certificate whose organization code resolves to an organization is handled as
        // organization-owned; otherwise the owner user code decides.
        Organization org = getOrganization(host);
        if (org != null) {
            if (isMyOrganization(host, user, org.getId())) {
                // Members of a stopped organization get 0 even on their own certificates.
                if (!org.isStopStatus()) {
                    right |= (2 | 8 | 32 | 64);
                    if (isStopStatus()) {
                        right |= 16;
                    }
                }
            } else {
                // Outsiders only see the record when both the organization and the certificate
                // have status 1.
                if (org.isValidStatus() && isValidStatus()) {
                    right |= 2;
                }
            }
        } else {
            // Personal certificate: only the user whose id equals the stored owner code gets the
            // full set.
            if (user.getId() == getUserCode()) {
                right |= (2 | 8 | 32 | 64);
                if (isStopStatus()) {
                    right |= 16;
                }
            } else if (isValidStatus()) {
                right |= 2;
            }
        }
        return right;
    }

    /**
     * 证书持有方名称
     *
     * @param getter 持有方名称
     */
    public void setGetter(String getter) {
        this.getter = getter;
    }

    /**
     * 证书持有方名称
     *
     * @return 持有方名称
     */
    public String getGetter() {
        return getter;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGrade() {
        return grade;
    }

    /**
     * 证书起始有效日期
     *
     * @param start 起始日期
     */
    public void setStart(String start) {
        this.start = start;
    }

    /**
     * 证书起始有效日期
     *
     * @return 起始日期
     */
    public String getStart() {
        return start;
    }

    /**
     * 证书截止有效日期
     *
     * @param end 截止日期
     */
    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * 证书截止有效日期
     *
     * @return 截止日期
     */
    public String getEnd() {
        return end;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isValidStatus() {
        if (getStatus() == STATUS_NORMAL) {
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

    public boolean isStopStatus() {
        if (getStatus() == STATUS_STOP) {
            return true;
        }
        return false;
    }

    /**
     * 指定证书拥有人
     *
     * @param userCode 拥有人编码
     */
    public void setUserCode(long userCode) {
        this.userCode = userCode;
        user = null;
    }

    /**
     * 指定证书拥有人
     *
     * @return 拥有人编码
     */
    public long getUserCode() {
        return userCode;
    }

    /**
     * Looks up the owner with a User search on user_id limited to one row and builds the user from
     * the first row when it is a StringHash. With a zero code, a null host or no match, the field
     * stays null and the search runs again on the next call.
     */
    public User getUser(Host host) {
        if (user == null) {
            long code = getUserCode();
            if (code != 0 && host != null) {
                Condition condition = new Condition();
                condition.add("user_id", code);
                condition.setCount(1);
                TObject userObject = host.getObject("User");
                if (userObject != null) {
                    Object[] objs = host.search(userObject, condition);
                    if (objs != null && objs.length > 0) {
                        if (objs[0] instanceof StringHash) {
                            user = User.GetUser(host, (StringHash) objs[0]);
                        }
                    }
                }
            }
        }
        return user;
    }

    public void setOrganizationCode(long organizationCode) {
        this.organizationCode = organizationCode;
        organization = null;
    }

    public long getOrganizationCode() {
        return organizationCode;
    }

    public Organization getOrganization(Host host) {
        if (organization == null) {
            // A null result is not cached, so an unresolved code repeats the lookup on every call;
            // getQualification behaves the same way.
            organization = Organization.GetOrganization(host, getOrganizationCode());
        }
        return organization;
    }

    public void setQualificationId(long qualificationId) {
        this.qualificationId = qualificationId;
        qualification = null;
    }

    public long getQualificationId() {
        return qualificationId;
    }

    public Qualification getQualification(Host host) {
        if (qualification == null) {
            qualification = Qualification.GetQualification(host, getQualificationId());
        }
        return qualification;
    }

    public String getObjectName() {
        return Certificates.OBJECT;
    }

    /**
     * Used by callers that have only an id. A zero id short-circuits without touching the host.
     */
    public static Certificates GetCertificates(Host host, long certificatesId) {
        if (host == null || certificatesId == 0) {
            return null;
        }
        Certificates certificates = null;
        TObject tobject = host.getObject(Certificates.OBJECT);
        if (tobject != null) {
            StringHash info = host.getInfo(tobject, certificatesId);
            if (info != null) {
                certificates = new Certificates(info);
            }
        }
        return certificates;
    }
}
