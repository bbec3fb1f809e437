/*
 * Stand-in for Amazon in-app purchasing's purchase updates answer: the receipts from an offset
 * on, and whether more follow.
 */
package com.amazon.inapp.purchasing;

import java.util.Set;

public final class PurchaseUpdatesResponse
{
	public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

	private final PurchaseUpdatesRequestStatus m_Status;
	private final Set<Receipt> m_Receipts;
	private final Set<String> m_RevokedSkus;
	private final Offset m_Offset;
	private final boolean m_bMore;

	PurchaseUpdatesResponse(PurchaseUpdatesRequestStatus status, Set<Receipt> receipts, Set<String> revokedSkus,
			Offset offset, boolean more)
	{
		m_Status = status;
		m_Receipts = receipts;
		m_RevokedSkus = revokedSkus;
		m_Offset = offset;
		m_bMore = more;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus()
	{
		return m_Status;
	}

	public Set<Receipt> getReceipts()
	{
		return m_Receipts;
	}

	public Set<String> getRevokedSkus()
	{
		return m_RevokedSkus;
	}

	public Offset getOffset()
	{
		return m_Offset;
	}

	public boolean isMore()
	{
		return m_bMore;
	}
}
