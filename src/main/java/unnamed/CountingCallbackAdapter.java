package unnamed;

import java.util.List;

public class CountingCallbackAdapter implements SyncCallback {

	public int count;

	@Override
	public void increment() {
		this.count++;
	}

	@Override
	public void onError(String description) {
	}

	@Override
	public void onWarning(String description) {
	}

	@Override
	public void onProgress(String description) {
	}

	@Override
	public void onResults(List<String> list) {
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void start() {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onMessage(String message) {
	}

}
