package unnamed;

/**
 * The image-state table's DAO: ImageStateDaoImpl builds its statements; nothing else uses it.
 */
public interface ImageStateDao {
}
