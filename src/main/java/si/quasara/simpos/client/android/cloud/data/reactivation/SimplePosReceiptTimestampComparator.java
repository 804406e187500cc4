/*
 * Orders receipts by issue timestamp: ascending when built with ASC, otherwise descending by
 * swapping which receipt's timestamp is compared. Every compared receipt needs an issue timestamp.
 */
package si.quasara.simpos.client.android.cloud.data.reactivation;

import java.util.Comparator;

import si.quasara.android.commons.ComparatorOrder;

public class SimplePosReceiptTimestampComparator implements Comparator<SimplePosReceipt> {

  private ComparatorOrder order;

  public SimplePosReceiptTimestampComparator(ComparatorOrder order) {
    this.order=order;
  }

  @Override
  public int compare(SimplePosReceipt o1, SimplePosReceipt o2) {

    // Any other order value, including null, falls through to descending.
    if (order== ComparatorOrder.ASC) {
      return o1.getIssueTimestamp().compareTo(o2.getIssueTimestamp());
    }
    return o2.getIssueTimestamp().compareTo(o1.getIssueTimestamp());
  }
}
