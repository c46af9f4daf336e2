/*
 * Registers and removes periodic jobs with the Atlassian scheduler. Both public registration
 * methods go through the private overload, which drops any runner already bound to the key, binds
 * the given runner, and schedules the job id to repeat at the given interval in milliseconds, in
 * run mode RUN_LOCALLY. registerJobOnStartup sets the first run 30 seconds from the call, while
 * registerJob passes a null first run time and leaves the start to the scheduler. unregisterJob
 * reverses both steps for a key and id pair.
 */
package tig.jira.extension.shared.resources.jobs;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.RunMode;
import com.atlassian.scheduler.config.Schedule;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class JobHandler {

	private static final Logger log = LoggerFactory.getLogger(JobHandler.class);
	@ComponentImport
	private final SchedulerService scheduler;

	// Scheduler service pre scheduling jobs -> JIRA job scheduler
	@Inject
	public JobHandler(SchedulerService scheduler) {
		this.scheduler = scheduler;
	}

	public void registerJob(JobRunnerKey jobRunnerKey, JobId jobId, JobRunner jobRunner, long scheduledTimeInMillis) {
		registerJob(jobRunnerKey, jobId, jobRunner, scheduledTimeInMillis, null);
	}

	public void registerJobOnStartup(JobRunnerKey jobRunnerKey, JobId jobId, JobRunner jobRunner, long scheduledTimeInMillis) {
		// The first run is computed from the current time, so a call at 10:00:00 gives a first run
		// at 10:00:30 and later runs every scheduledTimeInMillis after that.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.SECOND, 30);
		registerJob(jobRunnerKey, jobId, jobRunner, scheduledTimeInMillis, calendar.getTime());
	}

	private void registerJob(JobRunnerKey jobRunnerKey, JobId jobId, JobRunner jobRunner, long scheduledTimeInMillis, Date firstRunTime) {
		// Unbinding first means that calling again with the same key replaces the bound runner
		// with the new one.
		scheduler.unregisterJobRunner(jobRunnerKey);
		// Schedule a job to be run
		log.info("Scheduling Job. Job id: " + jobId);

		// registers JobRunner with the scheduler
		scheduler.registerJobRunner(jobRunnerKey, jobRunner);

		// params for scheduler
		JobConfig jobConfig = JobConfig.forJobRunnerKey(jobRunnerKey).withRunMode(RunMode.RUN_LOCALLY)
				.withSchedule(Schedule.forInterval(scheduledTimeInMillis, firstRunTime));

		// schedule job
		try {
			// A scheduling failure is only logged as a warning and is not passed on, so callers
			// cannot tell whether the job was scheduled.
			scheduler.scheduleJob(jobId, jobConfig);
		} catch (SchedulerServiceException se) {
			log.warn(se.getMessage(), se);
		}
	}

	public void unregisterJob(JobRunnerKey jobRunnerKey, JobId jobId) {
		// The job is unscheduled before its runner is unbound.
		scheduler.unscheduleJob(jobId);
		scheduler.unregisterJobRunner(jobRunnerKey);
	}

}
