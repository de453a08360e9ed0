package view;

/**
 * What the host activity tells its pages.
 */
public interface BaseView {

    void onWifiDisconnected();

    void onDataRefresh();
}
