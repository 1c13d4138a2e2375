/*
 * Handles requests on certificate records: rights, defaults for new records, validation before
 * save, list filtering, and the status choices offered on a detail form. Each decision hangs on
 * three context objects, organization, owner user and qualification, which are resolved once per
 * operation and cached in fields. When the operation targets an existing record (nonzero object
 * id) they come from the stored certificate; otherwise they come from request parameters. Wherever
 * both could apply, the organization is checked before the owner. checkInfo refuses a save when a
 * matching certificate exists or the qualification is not valid, then stamps name, qualification
 * id and holder before passing on to the base class.
 */
package com.cybefen.qualification;

import com.cybefen.organization.OrgObjectOp;
import com.cybefen.organization.Organization;

import net.tekinfo.database.Condition;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.object.Unit;
import net.tekinfo.remoting.Field;
import net.tekinfo.system.Host;
import net.tekinfo.system.MessageListener;
import net.tekinfo.system.User;
import net.tekinfo.util.DataUtility;
import net.tekinfo.util.StringHash;

/**
 * 证书操作，证书由企业或个人拥有
 */
public class CertificatesOp extends OrgObjectOp {
    /**
     * Context caches filled by the private getters at the end of the class; a null result is not
     * cached and is resolved again on the next call.
     */
    private Organization org;
    private User owner;
    private Qualification qualification;

    public CertificatesOp(Host host) {
        super(host);
    }

    public CertificatesOp(String tokenCode, String clientIp, MessageListener listener) {
        super(tokenCode, clientIp, listener);
    }

    public CertificatesOp(String tokenCode, String clientIp, StringHash parameters, MessageListener listener) {
        super(tokenCode, clientIp, parameters, listener);
    }

    /**
     * Organization context first, then owner context; with neither, only a normal customer service
     * user gets bit 1, and everyone else gets 0.
     */
    protected int _getRight() {
        int right = 0;
        Organization org = getOrganization();
        if (org != null) {
            right = getOrganizationRight(org);
        } else {
            User owner = getOwner();
            if (owner != null) {
                right = getOwnerRight(owner);
            } else {
                User user = getUser();
                if (user != null) {
                    if (user.isNormalUser(getHost())) {
                        if (user.isCustomerServiceRole()) {
                            right |= 1;
                        }
                    }
                }
            }
        }
        return right;
    }

    /**
     * Customer service gets 1 only. A member of a non-stopped organization gets 0x45 = 69
     * (1|4|64). Everyone else, including anonymous and non-normal users, gets 1 only when the
     * organization has valid status.
     */
    private int getOrganizationRight(Organization organization) {
        int right = 0;

        User user = getUser();
        if (user != null) {
            if (user.isNormalUser(getHost())) {
                if (user.isCustomerServiceRole()) {
                    right |= 1;
                } else {
                    if (isMyOrganization(organization.getId())) {
                        //本组织/平台
                        if (!organization.isStopStatus()) {
                            right |= 0x45;
                        }
                    } else {
                        //其他组织/平台
                        if (organization.isValidStatus()) {
                            right |= 1;
                        }
                    }
                }
            } else {
                //访客访问
                if (organization.isValidStatus()) {
                    right |= 1;
                }
            }
        } else {
            //访客访问
            if (organization.isValidStatus()) {
                right |= 1;
            }
        }
        return right;
    }

    /**
     * Unlike the organization path, customer service does not stop the checks here: if that user
     * is also the owner the result is 1|69 = 69, otherwise it stays 1 (or 1 again from the owner
     * check).
     */
    private int getOwnerRight(User owner) {
        int right = 0;
        User user = getUser();
        if (user != null){
            if (user.isNormalUser(getHost())) {
                if (user.isCustomerServiceRole()) {
                    right |= 1;
                }
                if (user.getId() == owner.getId()) {
                    right |= 0x45;
                } else {
                    // Non-owners, and visitors in the branches below, read only while the owner is
                    // a normal user on this host.
                    if (owner.isNormalUser(getHost())) {
                        right |= 1;
                    }
                }
            } else {
                //访客访问
                if (owner.isNormalUser(getHost())) {
                    right |= 1;
                }
            }
        } else {
            //访客访问
            if (owner.isNormalUser(getHost())) {
                right |= 1;
            }
        }
        return right;
    }

    /**
     * The "audit" command has its own rule; every other command uses the base class rule.
     */
    protected int _getIdRight() {
        int right = 0;
        if ("audit".equals(getCommandName())) {
            right = getAuditRight();
        } else {
            right = super._getIdRight();
        }
        return right;
    }

    /**
     * Gives 8 only to a normal customer service or auditor user, and only when the record's info
     * can be loaded; otherwise 0.
     */
    private int getAuditRight() {
        int right = 0;
        User user = getUser();
        if (user != null) {
            if (user.isNormalUser(getHost())) {
                if (user.isCustomerServiceRole() || user.isAuditorRole()) {
                    StringHash info = getObjectInfo();
                    if (info != null) {
                        right = 8;
                    }
                }
            }
        }
        return right;
    }

    /**
     * Prefills the organization, or when there is none the owner, for a new record. For customer
     * service or auditor users it also sets the status to STATUS_NORMAL; for others this method
     * does not set a status.
     */
    public StringHash getInitInfo() {
        StringHash initInfo = super.getInitInfo();
        if (initInfo != null) {
            Organization organization = getOrganization();
            if (organization != null) {
                initInfo.put(Certificates.FIELD_ORGANIZATION, organization.getId());
            } else {
                User owner = getOwner();
                if (owner != null) {
                    initInfo.put(Certificates.FIELD_USER, owner.getId());
                }
            }

            User user = getUser();
            if (user != null) {
                if (user.isNormalUser(getHost())) {
                    if (user.isCustomerServiceRole() || user.isAuditorRole()) {
                        initInfo.put(Certificates.FIELD_STATUS, Certificates.STATUS_NORMAL);
                    }
                }
            }
        }
        return initInfo;
    }

    /**
     * Steps run in order: duplicate check, qualification check, stamping of derived columns, then
     * the base class check. Any failure reports a message to the user and returns null, so nothing
     * is saved.
     */
    public StringHash checkInfo(StringHash originInfo, StringHash checkInfo, boolean isAdd) {
        if (originInfo == null || checkInfo == null) {
            return null;
        }

        if (checkInfo != null) {
            boolean exist = checkExist(originInfo, checkInfo, isAdd);
            if (exist) {
                return null;
            }

            //检查资质
            long qualiId = DataUtility.StringToLong(getInfoValue(Certificates.FIELD_QUALIFICATION, checkInfo, originInfo));
            Qualification qualification = Qualification.GetQualification(getHost(), qualiId);
            if (qualification == null || !qualification.isValidStatus()) {
                foregroundMessage(getLocaleObjectString("message.error.qualificationIsInvalid"));
                return null;
            }
            // The certificate name is always taken from the qualification, so any submitted name
            // is replaced.
            checkInfo.put(Certificates.FIELD_NAME, qualification.getName());
            checkInfo.put(Certificates.FIELD_QUALIFICATION, qualification.getId());

            // The holder name comes from the organization, or else the owner; with neither, the
            // submitted getter is left as is.
            Organization organization = getOrganization();
            if (organization != null) {
                checkInfo.put(Certificates.FIELD_GETTER, organization.getName());
            } else {
                User owner = getOwner();
                if (owner != null) {
                    checkInfo.put(Certificates.FIELD_GETTER, owner.getName());
                }
            }

            checkInfo = super.checkInfo(originInfo, checkInfo, isAdd);
        }
        return checkInfo;
    }

    /**
     * Adds a qualification match and a bracketed command: (code = X) OR (organization = O AND user
     * = U). Example: qualification 5, code A1, organization 3, user 7 produces
     * (certificates_code='A1') OR (certificates_organization=3 AND certificates_user=7).
     */
    private boolean checkExist(StringHash originInfo, StringHash checkInfo, boolean isAdd) {
        Condition condition = new Condition();
        //检查证书是否已存在
        long qualiId = DataUtility.StringToLong(getInfoValue(Certificates.FIELD_QUALIFICATION, checkInfo, originInfo));
        condition.add(Certificates.FIELD_QUALIFICATION, qualiId);
        StringBuilder sql = new StringBuilder();
        sql.append("(");
        String code = getInfoValue(Certificates.FIELD_CODE, checkInfo, originInfo);
        // An empty or missing code becomes the null test from Condition.GetNullCommand; otherwise
        // single quotes are doubled inside the quoted SQL literal.
        if (code != null && !code.isEmpty()) {
            sql.append(Certificates.FIELD_CODE).append("='").append(code.replace("'", "''")).append("'");
        } else {
            sql.append(Condition.GetNullCommand(Certificates.FIELD_CODE));
        }
        sql.append(")");
        sql.append(" OR ");
        sql.append("(");
        long orgId = DataUtility.StringToLong(getInfoValue(Certificates.FIELD_ORGANIZATION, checkInfo, originInfo));
        sql.append(Certificates.FIELD_ORGANIZATION).append("=").append(orgId);
        sql.append(" AND ");
        long userId = DataUtility.StringToLong(getInfoValue(Certificates.FIELD_USER, checkInfo, originInfo));
        sql.append(Certificates.FIELD_USER).append("=").append(userId);
        sql.append(")");
        condition.addCommand(sql.toString());

        // On edit, the record's own id is added to the condition so an unchanged record does not
        // count as its own duplicate.
        if (!isAdd) {
            //排除自身
            condition.add(Certificates.FIELD_ID, getObjectId(), 10);
        }
        //检查
        int total = getHost().getTotalRecords(getObject(), condition);
        if (total > 0) {
            foregroundMessage(getLocaleObjectString("message.error.certificatesIsExist"));
            return true;
        }
        return false;
    }

    /**
     * Narrows the base list condition by qualification and by organization or owner. The sup flag
     * marks users who may see every status: normal customer service or auditor users, the
     * organization's owner, or the certificate owner. All others get only status 1 rows.
     */
    public Condition getObjectCondition(TObject tobject, StringHash para) {
        Condition condition = super.getObjectCondition(tobject, para);
        if (condition == null) {
            return null;
        }
        Qualification qualification = getQualification();
        if (qualification != null) {
            condition.add(Certificates.FIELD_QUALIFICATION, qualification.getId());
        }

        boolean sup = false;
        User user = getUser();
        Organization organization = getOrganization();
        if (organization != null) {
            condition.add(Certificates.FIELD_ORGANIZATION, organization.getId());
            if (user != null && user.isNormalUser(getHost())) {
                if (user.isCustomerServiceRole() || user.isAuditorRole()) {
                    sup = true;
                } else {
                    if (organization.getOwnerId() == user.getId()) {
                        sup = true;
                    }
                }
            }
        } else {
            User owner = getOwner();
            if (owner != null) {
                condition.add(Certificates.FIELD_USER, owner.getId());
                if (user != null) {
                    if (user.isCustomerServiceRole() || user.isAuditorRole()) {
                        sup = true;
                    } else {
                        if (owner.getId() == user.getId()) {
                            sup = true;
                        }
                    }
                }
            } else {
                // Reads as: no user, or not a normal user, or neither customer service nor
                // auditor. Only normal customer service or auditor users may list without an
                // organization or owner.
                if (user == null || !user.isNormalUser(getHost()) || !user.isCustomerServiceRole() && !user.isAuditorRole()) {
                    //不返回任何记录
                    condition.add(Certificates.FIELD_ID, 0L);
                }
            }
        }
        if (!sup) {
            //只能读取到有效的
            condition.add(Certificates.FIELD_STATUS, (long) Certificates.STATUS_NORMAL);
        }
        return condition;
    }

    /**
     * Only the status field, and only in detail mode, is altered.
     */
    protected Field getField(TObject tobject, StringHash info, Unit unit, boolean detail) {
        Field field = super.getField(tobject, info, unit, detail);
        if (field != null && Certificates.FIELD_STATUS.equals(field.getName()) && detail) {
            field = modifyStatusField(field, info);
        }
        return field;
    }

    /**
     * For users who are not normal customer service or auditor users, every option whose value
     * parses to 1 is set to null in both arrays at the same index, in place, and the arrays are
     * stored back, so these users cannot pick the normal status.
     */
    private Field modifyStatusField(Field field, StringHash info) {
        boolean admin = false;
        User user = getUser();
        if (user != null && user.isNormalUser(getHost())) {
            if (user.isCustomerServiceRole() || user.isAuditorRole()) {
                admin = true;
            }
        }

        if (!admin) {
            //非管理员不能选择正常状态
            String[] selects = field.getSelects();
            String[] shows = field.getShows();
            if (selects != null && selects.length > 0 && shows != null && shows.length > 0) {
                for (int i = 0; i < selects.length; i++) {
                    if (DataUtility.StringToInt(selects[i]) == Certificates.STATUS_NORMAL) {
                        selects[i] = null;
                        shows[i] = null;
                    }
                }
                field.setSelects(selects);
                field.setShows(shows);
            }
        }
        return field;
    }

    public ObjectStructure getStructure(StringHash info) {
        return getCertificates(info);
    }

    public Certificates getCertificates(StringHash info) {
        if (info != null) {
            return new Certificates(info);
        }
        return null;
    }

    public String getObjectName() {
        return Certificates.OBJECT;
    }

    /**
     * For a list request the certificates_organization parameter is read first, falling back to
     * the Organization id parameter when it parses to zero.
     */
    private Organization getOrganization() {
        if (org != null) {
            return org;
        }
        long certId = getObjectId();
        if (certId != 0) {
            //对象操作，从对象中取组织
            Certificates cert = getCertificates(getObjectInfo());
            if (cert != null) {
                org = cert.getOrganization(getHost());
            }
        } else {
            //查询操作，从参数中取组织
            long orgId = DataUtility.StringToLong(getParameterValue(Certificates.FIELD_ORGANIZATION));
            if (orgId == 0) {
                orgId = DataUtility.StringToLong(getParameterValue(Organization.FIELD_ID));
            }
            org = Organization.GetOrganization(getHost(), orgId);
        }
        return org;
    }

    /**
     * The owner comes from the stored certificate for an existing record, or from the
     * certificates_user parameter for a list request.
     */
    private User getOwner() {
        if (owner != null) {
            return owner;
        }
        long certId = getObjectId();
        if (certId != 0) {
            //对象操作，从对象中取用户
            Certificates cert = getCertificates(getObjectInfo());
            if (cert != null) {
                owner = cert.getUser(getHost());
            }
        } else {
            //查询操作，从参数中取用户
            long ownerId = DataUtility.StringToLong(getParameterValue(Certificates.FIELD_USER));
            owner = User.GetUser(getHost(), ownerId);
        }
        return owner;
    }

    /**
     * The qualification is resolved the same way; getObjectCondition uses it to limit listings to
     * one qualification.
     */
    private Qualification getQualification() {
        if (qualification != null) {
            return qualification;
        }
        long certId = getObjectId();
        if (certId != 0) {
            //对象操作，从对象中取资质
            Certificates cert = getCertificates(getObjectInfo());
            if (cert != null) {
                qualification = cert.getQualification(getHost());
            }
        } else {
            //查询操作，从参数中取资质
            long qualiId = DataUtility.StringToLong(getParameterValue(Certificates.FIELD_QUALIFICATION));
            qualification = Qualification.GetQualification(getHost(), qualiId);
        }
        return qualification;
    }
}
