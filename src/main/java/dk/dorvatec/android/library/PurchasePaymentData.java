/*
 * Supplies the fields for the plain purchase flow, which is sent with method app_buy. It combines
 * an amount and pay types with the optional unique order id check and fee calculation.
 */
package dk.dorvatec.android.library;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the data for a Purchase payment flow.
 *
 */
public class PurchasePaymentData extends PaymentData {

	private String orderId;
	private long amount;
	private List<String> payTypes;
	private boolean useUniqueOrderIdCheck;
	private boolean calcfee;

	public PurchasePaymentData(String merchantId, String currencyCode, String orderId, long amount, List<String> payTypes) {
		super(merchantId, currencyCode);
		this.orderId = orderId;
		this.amount = amount;
		this.payTypes = payTypes;
		// Both flags start false, so neither uniqueoid nor calcfee is sent until its setter
		// enables it.
		this.useUniqueOrderIdCheck = false;
		this.calcfee = false;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public List<String> getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(List<String> payTypes) {
		this.payTypes = payTypes;
	}

	public boolean isUseUniqueOrderIdCheck() {
		return useUniqueOrderIdCheck;
	}
	
	public boolean isCalcfeeCheck() {
		return this.calcfee;
	}

	public void setUseUniqueOrderIdCheck(boolean useUniqueOrderIdCheck) {
		this.useUniqueOrderIdCheck = useUniqueOrderIdCheck;
	}
	
	public void setCalcfee(boolean calcfee) {
		this.calcfee = calcfee;
	}

	@Override
	protected Map<String, String> generateFlowSpecificData() {
		Map<String,String> data = new HashMap<String, String>();
		
		data.put("orderid", getOrderId());
		// The long amount becomes its decimal string with no formatting or separators, so 9900
		// gives "9900".
		data.put("amount", "" + getAmount());
		data.put("paytype", formatPayTypes(getPayTypes()));
		
		// Each flag adds its key with "y" only when it is true, so the map holds three to five
		// entries.
		if(isUseUniqueOrderIdCheck()){
			data.put("uniqueoid", "y");
		}
		if(calcfee){
			data.put("calcfee", "y");
		}
		
		return data;
	}

	@Override
	protected String getMethod() {
		return "app_buy";
	}
}
