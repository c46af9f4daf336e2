/*
 * Checks JobHandler against a mocked SchedulerService, with one shared runner key, job id and
 * runner. Registering must unbind the runner key, bind the runner and then schedule the job, while
 * unregistering must unschedule the job before unbinding. The tests read back the JobConfig passed
 * to scheduleJob to check its runner key, its interval and its first run time.
 */
package tig.jira.extension.shared.resources.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;

import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;

public class JobHandlerTest {

	private final SchedulerService scheduler = mock(SchedulerService.class);
	private final JobHandler handler = new JobHandler(scheduler);
	private final JobRunnerKey key = JobRunnerKey.of("runner");
	private final JobId jobId = JobId.of("job");
	private final JobRunner runner = mock(JobRunner.class);

	/**
	 * Verifies the unregister, register and schedule calls in that order on the given InOrder,
	 * then returns the JobConfig that scheduleJob received; calls in any other order fail the
	 * verification.
	 */
	private JobConfig scheduledConfig(InOrder order) throws SchedulerServiceException {
		ArgumentCaptor<JobConfig> config = ArgumentCaptor.forClass(JobConfig.class);
		order.verify(scheduler).unregisterJobRunner(key);
		order.verify(scheduler).registerJobRunner(key, runner);
		order.verify(scheduler).scheduleJob(eq(jobId), config.capture());
		return config.getValue();
	}

	@Test
	public void registerJobUnbindsFirstAndLeavesTheFirstRunToTheScheduler() throws Exception {
		handler.registerJob(key, jobId, runner, 60000L);
		JobConfig config = scheduledConfig(inOrder(scheduler));
		assertEquals(key, config.getJobRunnerKey());
		assertEquals(60000L, config.getSchedule().getIntervalInMillis());
		assertNull(config.getSchedule().getFirstRunTime());
	}

	@Test
	public void registerJobOnStartupRunsFirstAboutThirtySecondsAhead() throws Exception {
		long before = System.currentTimeMillis();
		handler.registerJobOnStartup(key, jobId, runner, 60000L);
		// The delay is measured from a time taken before the call, so the 29000 to 31000 ms window
		// around 30 seconds also covers the time the call itself takes.
		long delay = scheduledConfig(inOrder(scheduler)).getSchedule().getFirstRunTime().getTime() - before;
		assertTrue("first run in " + delay + " ms", delay >= 29000L && delay <= 31000L);
	}

	@Test
	public void aSchedulingFailureIsLoggedNotThrown() throws Exception {
		// The test passes only if registerJob returns normally even though scheduleJob throws.
		doThrow(new SchedulerServiceException("no")).when(scheduler).scheduleJob(eq(jobId), any(JobConfig.class));
		handler.registerJob(key, jobId, runner, 1000L);
	}

	@Test
	public void unregisterJobUnschedulesBeforeUnbinding() {
		handler.unregisterJob(key, jobId);
		InOrder order = inOrder(scheduler);
		order.verify(scheduler).unscheduleJob(jobId);
		order.verify(scheduler).unregisterJobRunner(key);
	}
}
