/*
 * Stand-in for Amazon in-app purchasing's purchase answer; a purchase that did not succeed
 * carries no receipt.
 */
package com.amazon.inapp.purchasing;

public final class PurchaseResponse
{
	public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

	private final String m_UserId;
	private final PurchaseRequestStatus m_Status;
	private final Receipt m_Receipt;

	PurchaseResponse(String userId, PurchaseRequestStatus status, Receipt receipt)
	{
		m_UserId = userId;
		m_Status = status;
		m_Receipt = receipt;
	}

	public String getUserId()
	{
		return m_UserId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus()
	{
		return m_Status;
	}

	public Receipt getReceipt()
	{
		return m_Receipt;
	}
}
