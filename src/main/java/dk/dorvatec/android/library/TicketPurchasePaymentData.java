/*
 * Supplies the fields for buying with a ticket, which is sent with method app_buywithticket. It
 * sends ticket_id in place of a pay type list, so formatPayTypes is not used.
 */
package dk.dorvatec.android.library;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the data for a TicketPurchase payment flow.
 *
 */
public class TicketPurchasePaymentData extends PaymentData {

	private String orderId;
	private long amount;
	private String ticketId;
	private boolean useUniqueOrderIdCheck;

	public TicketPurchasePaymentData(String merchantId, String currencyCode, String orderId, String ticketId, long amount) {
		super(merchantId, currencyCode);
		this.orderId = orderId;
		// Arguments come as orderId, ticketId, amount. Since ticketId is a String and amount is a
		// long, swapping them does not compile.
		this.ticketId = ticketId;
		this.amount = amount;
		this.useUniqueOrderIdCheck = false;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	
	public String getTicketId() {
		return ticketId;
	}
	
	
	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}
	
	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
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
		
		data.put("orderid", getOrderId());
		data.put("amount", "" + getAmount());
		// ticket_id is put exactly as given, including null.
		data.put("ticket_id", getTicketId());
		
		// uniqueoid is added as "y" only when the check is enabled, which gives four fields
		// instead of three.
		if(isUseUniqueOrderIdCheck()){
			data.put("uniqueoid", "y");
		}
		
		return data;
	}

	@Override
	protected String getMethod() {
		return "app_buywithticket";
	}
}
