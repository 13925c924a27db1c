package com.mm.android.pad.cloudstorage;

/**
 * The cloud record query page that the main frame shows full width.
 */
public class CloudRecordQueryFragment_pad extends BaseRecordQueryFragment_pad {
}
