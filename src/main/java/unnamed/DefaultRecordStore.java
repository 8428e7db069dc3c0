package unnamed;

/**
 * Adds nothing to RecordStoreBase beyond a concrete final type.
 */
public final class DefaultRecordStore extends RecordStoreBase {
}
