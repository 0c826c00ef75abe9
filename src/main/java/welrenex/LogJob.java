/*
 * Serializable base of every log job; the queue dispatches on each subclass's exact class.
 */
package welrenex;

import java.io.Serializable;

public abstract class LogJob implements Serializable {
    private static final long serialVersionUID = 7105264760999384523L;
}
