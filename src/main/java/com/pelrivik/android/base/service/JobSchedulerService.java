package com.pelrivik.android.base.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.pelrivik.android.base.utils.L;

/**
 * The watchdog's periodic job: each run starts the work service again if it is not running.
 */
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        L.log("JobSchedulerService -> onStartJob");
        if (DaemonEnv.initialized) {
            DaemonEnv.startServiceMayBind(DaemonEnv.workServiceClass, "JobSchedulerService -> onStartJob()");
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
