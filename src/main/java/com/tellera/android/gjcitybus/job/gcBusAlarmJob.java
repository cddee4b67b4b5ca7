/*
 * Turns a scheduled job's persisted extras into an Intent and restarts gcBusAlarmService with
 * them. PersistableBundle carries "check" as a string, so it becomes true only when the string is
 * exactly "true". A missing or null value gives false.
 */
package com.tellera.android.gjcitybus.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.PersistableBundle;

import com.tellera.android.gjcitybus.service.gcBusAlarmService;

/*
 * gcBusAlarmReceiver 가 예약하는 도착알람 작업: 작업의 값으로 gcBusAlarmService 를 시작한다.
 * 알람 종료는 리시버의 stopService 가 한다.
 */
public class gcBusAlarmJob extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		PersistableBundle extras = params.getExtras();
		Intent intent = new Intent(this, gcBusAlarmService.class);
		intent.putExtra("snum", extras.getString("snum"));
		intent.putExtra("sname", extras.getString("sname"));
		intent.putExtra("bname", extras.getString("bname"));
		intent.putExtra("check", "true".equals(extras.getString("check")));
		// Stopping before starting ends any running instance, so the service begins afresh with
		// these values instead of getting a second start on the old instance.
		stopService(intent);
		startService(intent);
		// Returning false tells JobScheduler the work is already done on this call, so jobFinished
		// is never needed. onStopJob's false asks for no reschedule.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
