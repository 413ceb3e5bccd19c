/** Stand-in for the pull-to-refresh library's ILoadingLayout (com.common.views.pulltorefresh.library): header label access. */
package com.common.views.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
