package galbeza.framework.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import galbeza.framework.asyncmanager.OKHttpService;
import galbeza.framework.utility.BaseApiRequestGenerator;
import galbeza.framework.utility.Logger;

/**
 * Started when a push arrives: fetches the notification inbox again, which stores it and the
 * unread count that the home screen's badge shows (NotificationResponse.parseJson).
 */
public class NotificationWorker extends Worker {

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            new OKHttpService().getData(BaseApiRequestGenerator.getNotification());
            return Result.success();
        } catch (Exception e) {
            Logger.error("NotificationWorker", "Notifications not fetched: " + e.getMessage());
            return Result.failure();
        }
    }
}
