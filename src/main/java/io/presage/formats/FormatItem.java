package io.presage.formats;

/** One item of a legacy format. */
public class FormatItem {
}
