package unnamed;

/**
 * Looks up, saves and deletes trip metadata through the file-metadata DAO, taken from the app
 * components on each call. A missing DAO makes findTrip return null and the other methods do
 * nothing. getInstance creates one shared instance lazily without synchronization.
 */
public class TripStore {
    private static TripStore instance;

    public TripStore(){}

    public FileMetaData findTrip(String uuid){
        FileMetaDataDao fileMetaDataDao = AppController.getInstance().getComponents().getValue().getFileMetaDataDao();
        if(fileMetaDataDao == null) return null;
        // The uuid is matched against the stored file name.
        return fileMetaDataDao.findByFileName(uuid);
    }

    public void saveTrip(FileMetaData tripData){
        FileMetaDataDao fileMetaDataDao = AppController.getInstance().getComponents().getValue().getFileMetaDataDao();
        if(fileMetaDataDao == null) return;
        fileMetaDataDao.insert(tripData);
    }

    public void deleteTrip(FileMetaData tripData){
        FileMetaDataDao fileMetaDataDao = AppController.getInstance().getComponents().getValue().getFileMetaDataDao();
        if(fileMetaDataDao == null) return;
        fileMetaDataDao.delete(tripData);
    }

    public static TripStore getInstance(){
        if(instance == null) instance = new TripStore();
        return instance;
    }

}
