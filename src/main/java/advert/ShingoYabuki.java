package advert;

/** The advert request's headers: the SDK's headers (if_.ShingoYabuki) under HeavyD's name. */
public class ShingoYabuki extends if_.ShingoYabuki {
    public ShingoYabuki(if_.ShingoYabuki headers) {
        super(headers);
    }
}
