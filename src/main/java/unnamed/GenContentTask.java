package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;

/**
 * Задача обработки файлов GEN_CONTENT
 */
public class GenContentTask implements WorkTask {


    public static final String  TAG = "dk";

    /**
     * Processes the HF and UHF content files outside trips only; during a trip, it reports FAILED
     * so the queue retries.
     */
    @Override
    public void execute(Context context, Data data, TaskCallback callback) {


        // не выполняется во время активной поездки
        if (!TripController.getInstance().isTripActive()) {

            String []ids = new String[2];
            ids[0] = FileType.HF.getName();
            ids[1] = FileType.UHF.getName();

            String files [] = AppController.getInstance().getComponents().getValue().listFiles(FileCache.ContentType.GEN_CONTENT, ids);

            if (files != null && files.length > 0) {
                TripMetadataBuilder consumer = new TripMetadataBuilder();

                for (int i = 0; i < files.length; i++) {
                    String file = files[i];
                    // Empty file names are skipped.
                    if (!TextUtils.isEmpty(file)) {
                        consumer.generateTripFromTxt(file);
                    }
                }
            }
            callback.complete(TaskCallback.Outcome.SUCCESS);
        } else {
            callback.complete(TaskCallback.Outcome.FAILED);
        }

    }

    @Override
    public void stop() {

    }

}
