// Stand-in for SmartRefreshLayout's interface (the library on Maven Central is built on the old
// support library, which can't be had here).
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishLoadMore(boolean success);

    boolean autoLoadMore();
}
