/* Stand-in for zhouwei MZBanner's MZHolderCreator (not served here): makes a holder for each page. */
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
