package callbacks;

import if_.ShingoYabuki;

/** The event request's headers: the SDK's headers under SendAdEvent's name. */
public class RequestCallback extends ShingoYabuki {
    public RequestCallback(ShingoYabuki headers) {
        super(headers);
    }
}
