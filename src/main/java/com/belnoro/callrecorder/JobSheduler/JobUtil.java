/*
 * Schedules BackgroundJobService as job id 1, to run between one and three seconds from now, only
 * on API 26 and above; on older versions nothing is scheduled.
 */
package com.belnoro.callrecorder.JobSheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class JobUtil {

    public static void scheduleJob(Context context) {
        Log.e("jobService","shedule job: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName serviceName = new ComponentName(context,
                    BackgroundJobService.class);

            // Id 1 is fixed, so scheduling again replaces any pending job with that id instead of
            // adding another.
            JobInfo.Builder myJobInfo = new JobInfo.Builder(1,serviceName);

            myJobInfo.setMinimumLatency(1000);
            myJobInfo.setOverrideDeadline(3000);
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            jobScheduler.schedule(myJobInfo.build());
        }
    }
}
