package io.presage.util;

import io.presage.goto_.YashiroNanakase;

/** Another name of YashiroNanakase: told when a pending request is finished. */
public interface FinishListener<T> extends YashiroNanakase<T> {
}
