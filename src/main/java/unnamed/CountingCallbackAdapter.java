/*
 * Every SyncCallback event is a no-op except endEntry, which increments a public counter, so
 * running a parse through this adapter yields the number of entries seen.
 */
package unnamed;

import java.util.List;

public class CountingCallbackAdapter implements SyncCallback {

	/**
	 * Starts at zero and is only ever incremented by this class.
	 */
	public int count;

	@Override
	public void endEntry() {
		this.count++;
	}

	@Override
	public void propertyGroup(String group) {
	}

	@Override
	public void propertyParamValue(String value) {
	}

	@Override
	public void propertyParamType(String type) {
	}

	@Override
	public void propertyValues(List<String> values) {
	}

	@Override
	public void startEntry() {
	}

	@Override
	public void startProperty() {
	}

	@Override
	public void start() {
	}

	@Override
	public void endProperty() {
	}

	@Override
	public void end() {
	}

	@Override
	public void propertyName(String name) {
	}

}
