/*
 * Stand-in for Amazon in-app purchasing's manager and the store behind it, which can't be had
 * here. It answers unpaid: no listing, no receipt, and every purchase fails, unless a test's own
 * call adds a listing (addItem), a receipt (addReceipt) or a paid SKU (setPaid). Its answers
 * reach the registered observer on the main thread.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager
{
	public static final String USER_ID = "amazon-user";
	// receipts in one purchase updates answer
	static final int PAGE_SIZE = 10;

	private static BasePurchasingObserver s_Observer;
	private static final Map<String, Item> s_Items = new HashMap<String, Item>();
	private static final List<Receipt> s_Receipts = new ArrayList<Receipt>();
	private static final Set<String> s_PaidSkus = new HashSet<String>();
	private static int s_NextRequestId = 1;

	public static void registerObserver(BasePurchasingObserver observer)
	{
		s_Observer = observer;
		// Always reports sandbox mode here, unlike the real SDK, which passes whether it runs in
		// the sandbox.
		answer(new Answer() { void to(BasePurchasingObserver o) { o.onSdkAvailable(true); } });
	}

	public static String initiateGetUserIdRequest()
	{
		return answer(new Answer()
		{
			void to(BasePurchasingObserver o)
			{
				o.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
			}
		});
	}

	public static String initiateItemDataRequest(Set<String> skus)
	{
		final Map<String, Item> itemData = new HashMap<String, Item>();
		final Set<String> unavailable = new HashSet<String>();
		for (String sku : skus)
		{
			Item item = s_Items.get(sku);
			if (item != null)
			{
				itemData.put(sku, item);
			}
			else
			{
				unavailable.add(sku);
			}
		}
		return answer(new Answer()
		{
			void to(BasePurchasingObserver o)
			{
				o.onItemDataResponse(new ItemDataResponse(unavailable.isEmpty()
						? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
						: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, unavailable, itemData));
			}
		});
	}

	public static String initiatePurchaseRequest(String sku)
	{
		PurchaseResponse.PurchaseRequestStatus status;
		Receipt receipt = null;
		Item item = s_Items.get(sku);
		// No purchase screen appears: a listed SKU fails unless setPaid marked it, where the real
		// SDK asks the user to buy.
		if (item == null)
		{
			status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		}
		else if (!s_PaidSkus.contains(sku))
		{
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		}
		else
		{
			for (Receipt owned : s_Receipts)
			{
				if (owned.getSku().equals(sku) && owned.getItemType() == Item.ItemType.ENTITLED)
				{
					receipt = owned;
				}
			}
			status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
			if (receipt == null)
			{
				status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
				receipt = new Receipt(sku, item.getItemType(), "token-" + s_NextRequestId);
				s_Receipts.add(receipt);
			}
		}
		final PurchaseResponse response = new PurchaseResponse(USER_ID, status, receipt);
		return answer(new Answer() { void to(BasePurchasingObserver o) { o.onPurchaseResponse(response); } });
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset)
	{
		final Set<Receipt> receipts = new LinkedHashSet<Receipt>();
		final int end;
		final boolean more;
		// Offsets here are list indexes paged PAGE_SIZE at a time, e.g. 25 receipts from BEGINNING
		// give receipts 0 to 9 with more set, then offset 10.
		end = Math.min(offset.m_Index + PAGE_SIZE, s_Receipts.size());
		receipts.addAll(s_Receipts.subList(Math.min(offset.m_Index, end), end));
		more = end < s_Receipts.size();
		return answer(new Answer()
		{
			void to(BasePurchasingObserver o)
			{
				// Never fails or revokes a SKU, unlike the real SDK.
				o.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts,
						new HashSet<String>(), new Offset(end), more));
			}
		});
	}

	// A test's own calls: a listing, an owned receipt, a SKU whose purchase is paid, or none.
	public static void addItem(Item item)
	{
		s_Items.put(item.getSku(), item);
	}

	public static void addReceipt(Receipt receipt)
	{
		s_Receipts.add(receipt);
	}

	public static void setPaid(String sku)
	{
		s_PaidSkus.add(sku);
	}

	public static void clear()
	{
		s_Items.clear();
		s_Receipts.clear();
		s_PaidSkus.clear();
	}

	private abstract static class Answer implements Runnable
	{
		abstract void to(BasePurchasingObserver observer);

		@Override
		public void run()
		{
			if (s_Observer != null)
			{
				to(s_Observer);
			}
		}
	}

	private static String answer(Answer answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
		return Integer.toString(s_NextRequestId++);
	}
}
