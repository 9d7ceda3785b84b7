/*
 * Holds one image-state row: image and object ids, an operation code (default 0), a type, optional
 * text, a file path, a state code and a retry count, all with read-only getters.
 */
package unnamed;

public class ImageState {

    /**
     * Row key. A value of 0 means the database assigns one on insert.
     */
    private int id;
    private String imgId;

    private String objId;


    private int operation = 0;

    private int type;


    private String optional;

    private String imgPath;

    private int state;

    private int retries;

    public int getId() {
        return id;
    }

    public String getImgId() {
        return imgId;
    }

    public String getObjId() {
        return objId;
    }

    public String getOptional() {
        return optional;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getOperation() {
        return operation;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getRetries() {
        return retries;
    }
}
