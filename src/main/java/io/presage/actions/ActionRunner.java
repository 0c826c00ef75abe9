package io.presage.actions;

/** BenimaruNikaido for Actions: runs them one after another ("home" first). */
public class ActionRunner extends BenimaruNikaido implements ActionListener {
    @Override
    public void remove(Action action) {
        super.remove(action);
    }
}
