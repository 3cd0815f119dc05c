/**
 * Sleeps 250 ms on its own thread, then calls the canvas's onDelayElapsed; startWorker starts no
 * new thread while a worker is recorded, so clearWorker must run before the next start.
 */
public class DelayedTask
implements Runnable {

  private Thread worker;

  private MainCanvas canvas;

  public DelayedTask(MainCanvas canvas) {

    this.canvas = canvas;
  }

  public void startWorker() {

    if (worker == null) {

      worker = new Thread(this);
      worker.start();
    }
  }

  public void run() {

    try {
      Thread.sleep(250);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {

      canvas.onDelayElapsed();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void clearWorker() {

    worker = null;
  }
}
