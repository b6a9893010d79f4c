/*
 * Supplies the fields for the pre-authorization flow, which is sent with method app_preauth.
 * Unlike the purchase flows, it sends no amount.
 */
package dk.dorvatec.android.library;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the data for a PreAuthorization payment flow.
 * 
 */
public class PreAuthorizationPaymentData extends PaymentData {

    private String orderId;
    private List<String> payTypes;
    private boolean useUniqueOrderIdCheck;

    public PreAuthorizationPaymentData(String merchantId, String currencyCode, String orderId, List<String> payTypes) {
        super(merchantId, currencyCode);
        this.orderId = orderId;
        this.payTypes = payTypes;
        // The unique order id check starts off, so uniqueoid is left out unless it is enabled.
        this.useUniqueOrderIdCheck = false;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

	public void setUseUniqueOrderIdCheck(boolean useUniqueOrderIdCheck) {
		this.useUniqueOrderIdCheck = useUniqueOrderIdCheck;
	}

    
	@Override
	protected Map<String, String> generateFlowSpecificData() {
    	Map<String,String> data = new HashMap<String, String>();
    	
    	// orderid is put even when it is null. paytype comes from formatPayTypes, so [DK, VISA]
    	// gives "DK,VISA" and a null list throws NullPointerException.
    	data.put("orderid", getOrderId());
        data.put("paytype", formatPayTypes(getPayTypes()));
        
        // uniqueoid is sent as "y" only when the check is enabled. No "n" value is ever sent.
        if(isUseUniqueOrderIdCheck()){
        	data.put("uniqueoid", "y");
        }
        
        return data;
	}
	
    @Override
    protected String getMethod() {
        return "app_preauth";
    }
}
