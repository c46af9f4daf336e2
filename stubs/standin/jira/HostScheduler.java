/*
 * Stand-in for Jira's scheduler service: it keeps the job runners and jobs it is given. It runs
 * no jobs; the plugin only registers them.
 */
package standin.jira;

import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostScheduler implements SchedulerService {

    final Map<JobRunnerKey, JobRunner> runners = new ConcurrentHashMap<>();
    final Map<JobId, JobConfig> jobs = new ConcurrentHashMap<>();

    @Override
    public void registerJobRunner(JobRunnerKey jobRunnerKey, JobRunner jobRunner) {
        runners.put(jobRunnerKey, jobRunner);
    }

    @Override
    public void unregisterJobRunner(JobRunnerKey jobRunnerKey) {
        runners.remove(jobRunnerKey);
    }

    @Override
    public void scheduleJob(JobId jobId, JobConfig jobConfig) throws SchedulerServiceException {
        // Atlassian's scheduler accepts a job before its runner is registered and fails only at
        // run time; this stub refuses it here.
        if (!runners.containsKey(jobConfig.getJobRunnerKey())) {
            throw new SchedulerServiceException("No job runner is registered for " + jobConfig.getJobRunnerKey());
        }
        jobs.put(jobId, jobConfig);
    }

    @Override
    public void unscheduleJob(JobId jobId) {
        jobs.remove(jobId);
    }
}
