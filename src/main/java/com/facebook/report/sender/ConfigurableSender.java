package com.facebook.report.sender;

/**
 * This interface allow to dynamically configure ReportSender's.
 */
public interface ConfigurableSender extends ReportSender {

    /**
     * Sets the host for the ReportSender.
     *
     * @return Indicates whether the host was set or not.
     */
    boolean setHost(String host);

    /**
     * Indicates whether the ReportSender should use SSL or not.
     */
    void setUseSsl(boolean useSsl);
}
