/*
 * Runs as a job that calls CallHandlerService.StartServiceIfNull and then schedules the next run
 * through JobUtil, so each run queues the following one; onStopJob returning true asks the system
 * to reschedule.
 */
package com.belnoro.callrecorder.JobSheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.belnoro.callrecorder.service.CallHandlerService;

public class BackgroundJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        CallHandlerService.StartServiceIfNull(getApplicationContext());
        JobUtil.scheduleJob(getApplicationContext());
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
