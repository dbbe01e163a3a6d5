package com.rentabex.belmeza.widget.viewflow;

/**
 * <b>FlowIndicator</b>
 * <p/>
 * This interface should be implemented for Views which should be used as indicator
 * for ViewFlow
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow. This method is called by the ViewFlow when the
     * Indicator is set with {@link ViewFlow#setFlowIndicator(FlowIndicator)}
     *
     * @param view
     */
    public void setViewFlow(ViewFlow view);

    /**
     * Informs about the Scrolling of the {@link ViewFlow}.
     *
     * @param h
     * @param v
     * @param oldh
     * @param oldv
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
