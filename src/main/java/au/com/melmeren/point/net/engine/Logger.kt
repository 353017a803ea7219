package au.com.melmeren.point.net.engine

/**
 * With the defaults, log(message) means enabled and verbose are both true. The message may be
 * null.
 */
interface Logger {
    /**
     * Allow the developer to catch the logs from the inside of the SDK.
     * It can be used to send the log to crash report tool to help the team
     * to analyse the problem.
     *
     * @param[message] Message to be logged or trace.
     * @param[enabled] True if the logger to be called, otherwise false.
     * @param[verbose] True if the logger without sdk version, device id and other information to be
     * called, otherwise false.
     */
    fun log(message: String?, enabled: Boolean = true, verbose: Boolean = true)
}
