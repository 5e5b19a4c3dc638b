package com.pelrerex.sdk.manager;

/**
 * Product models, named by their model number (SleepDotPacket.ModelType) and material, written
 * "model-material" by callers, e.g. "9-0" for the RestOn Z2 and "10-0" for the sleep dot. The
 * model numbers of the Z4 and the 502T sleep dot are the SDK's own choice: the tree names neither.
 */
public enum DeviceType {
	DEVICE_TYPE_RESTON_Z2((short) 9, 0),
	DEVICE_TYPE_Z4((short) 9, 3),
	DEVICE_TYPE_SLEEPDOT((short) 10, 0),
	DEVICE_TYPE_SLEEPDOT_502T((short) 11, 0);

	private final short model;
	private final int material;

	DeviceType(short model, int material) {
		this.model = model;
		this.material = material;
	}

	public int getMaterial() {
		return material;
	}

	/**
	 * Null when the text is not "model-material" or names no known product.
	 */
	public static DeviceType getDeviceType(String modelMaterial) {
		if (modelMaterial == null) {
			return null;
		}
		String[] parts = modelMaterial.split("-");
		try {
			if (parts.length == 2) {
				short model = Short.parseShort(parts[0].trim());
				int material = Integer.parseInt(parts[1].trim());
				for (DeviceType type : values()) {
					if (type.model == model && type.material == material) {
						return type;
					}
				}
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}

	/**
	 * The first product of this model number, or null.
	 */
	public static DeviceType getDeviceType(short model) {
		for (DeviceType type : values()) {
			if (type.model == model) {
				return type;
			}
		}
		return null;
	}
}
