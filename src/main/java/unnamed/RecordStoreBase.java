package unnamed;

/** Base of the record stores; DefaultRecordStore is its concrete form. */
public abstract class RecordStoreBase {
}
