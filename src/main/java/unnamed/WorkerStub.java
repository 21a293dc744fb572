package unnamed;

public class WorkerStub extends WorkerBase {
}
