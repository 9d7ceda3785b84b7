/*
 * Storage operations for file metadata rows, looked up by file name.
 */
package unnamed;

public interface FileMetaDataDao {

    public void insert(FileMetaData fileMetaData);

    public void delete(FileMetaData fileMetaData);

    public void deleteAll();

    FileMetaData findByFileName(String fileName);
}
