// Stand-in for the pull-to-refresh widget library (not served): the indicator's text setters.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setLastUpdatedLabel(CharSequence label);
}
