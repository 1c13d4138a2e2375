/*
 * Operation handler for Trademark records. It gives every user the fixed right 3, passes
 * validation straight to the base class, and supplies an empty search condition.
 */
package com.cybefen.organization;

import net.tekinfo.database.Condition;
import net.tekinfo.object.ObjectOp;
import net.tekinfo.object.ObjectStructure;
import net.tekinfo.object.TObject;
import net.tekinfo.system.Host;
import net.tekinfo.system.MessageListener;
import net.tekinfo.util.StringHash;

public class TrademarkOp extends ObjectOp {

	public TrademarkOp(Host host) {
		super(host);
	}

	public TrademarkOp(String tokenCode, String clientIp, MessageListener listener) {
		super(tokenCode, clientIp, listener);
	}

	public TrademarkOp(String tokenCode, String clientIp, StringHash parameters, MessageListener listener) {
		super(tokenCode, clientIp, parameters, listener);
	}

	protected int _getRight() {
		int right = 3;
		return right;
	}

	@Override
	public StringHash checkInfo(StringHash originInfo, StringHash checkInfo, boolean isAdd) {
		checkInfo = super.checkInfo(originInfo, checkInfo, isAdd);
		return checkInfo;
	}

	@Override
	public Condition getObjectCondition(TObject tobject, StringHash para) {
		// Returns a Condition with no terms whatever the object or parameters, so no filter is
		// added at this level.
		return new Condition();
	}

	public ObjectStructure getStructure(StringHash info) {
		return getTrademark(info);
	}

	public Trademark getTrademark(StringHash info) {
		// A null info yields null rather than a Trademark.
		if (info != null)
			return new Trademark(info);
		return null;
	}

	public String getObjectName() {
		return Trademark.OBJECT;
	}

}
