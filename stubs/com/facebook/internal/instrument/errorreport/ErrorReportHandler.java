// Stand-in for the Facebook SDK's ErrorReportHandler: lists the saved error-report files.
package com.facebook.internal.instrument.errorreport;

import com.facebook.internal.instrument.InstrumentUtility;

import java.io.File;

public final class ErrorReportHandler {
    private ErrorReportHandler() {
    }

    public static File[] listErrorReportFiles() {
        File reportDir = InstrumentUtility.getInstrumentReportDir();
        File[] files = reportDir == null ? null : reportDir.listFiles((dir, name) -> name.matches("^error_log_[0-9]+.json$"));
        return files == null ? new File[0] : files;
    }
}
