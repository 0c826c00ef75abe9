package welrenex;

/**
 * The config request of an app: app id, SDK level and label, the stored device id, and the
 * exhaustion flag ("2" for a first try, "0" for a retry).
 */
public final class ConfigRequest extends GeneralRequest {

	private final String exhaustion;

	public ConfigRequest(String appId, int level, String label, String deviceId, String exhaustion) {
		super(appId, level, label, deviceId);
		this.exhaustion = exhaustion;
	}

	public final String getExhaustion() {
		return exhaustion;
	}
}
