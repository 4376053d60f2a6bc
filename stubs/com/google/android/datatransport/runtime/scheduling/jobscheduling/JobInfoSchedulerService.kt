// Stand-in for the transport runtime's job service: a started job finishes through MainThreadTask 9.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Handler
import app.async.MainThreadTask

class JobInfoSchedulerService : JobService() {
    override fun onStartJob(params: JobParameters) = Handler(mainLooper).post(MainThreadTask(this, 9, params))

    override fun onStopJob(params: JobParameters) = false
}
