/*
 * Tests the Main window by starting the JavaFX toolkit once, building a fresh window before each
 * test and driving its five tabs. Each test selects a tab and fires a synthetic click on the tab
 * pane, then checks what the click count changed. Every action goes through fx, which queues a
 * callable on the FX application thread and waits for it, so a click has finished before the next
 * assertion runs. Nodes are found by CSS id in the stage's scene.
 */
package ut.ee.software1;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MainTest {

    private Stage stage;

    @BeforeAll
    static void startToolkit() {
        // Platform.startup may run only once per JVM, so it sits in a static @BeforeAll method
        // rather than before each test.
        Platform.startup(() -> {});
    }

    @BeforeEach
    void startProgram() throws Exception {
        // A Stage must be created on the FX application thread, so the new window and Main are
        // built inside fx.
        stage = fx(() -> {
            Stage s = new Stage();
            new Main().start(s);
            return s;
        });
    }

    private static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // Blocks the test thread for up to ten seconds. An exception thrown by the callable comes
        // back wrapped in an ExecutionException, and a stuck FX thread ends in a TimeoutException.
        return task.get(10, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private <T extends Node> T node(String id) {
        // Returns null when no node has the id. The unchecked cast fails only when the caller
        // assigns the result to a type the node does not have.
        return (T) stage.getScene().lookup("#" + id);
    }

    // Selects the tab and clicks the tab pane, as a user's click on the tab header does
    private void click(int tab) throws Exception {
        fx(() -> {
            TabPane pane = node("tabMainPane");
            pane.getSelectionModel().select(tab);
            // A single primary-button click at (0, 0) with no modifier keys, marked as
            // synthesized. It targets the pane itself, so the tab contents do not receive it.
            pane.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
    }

    private double koalaHeight() {
        return this.<ImageView>node("koalaView").getImage().getHeight();
    }

    @Test
    void startShowsWindowWithFiveTabs() {
        assertEquals("Software 1 - Software testing course", stage.getTitle());
        assertEquals(5, this.<TabPane>node("tabMainPane").getTabs().size());
        // A height of 768 marks the koala's starting orientation.
        assertEquals(768.0, koalaHeight());
    }

    @Test
    void koalaTurnsEverySecondClick() throws Exception {
        // Trace: the first click leaves 768, the second gives 1024, and the third and fourth
        // return it to 768.
        click(0);
        assertEquals(768.0, koalaHeight());
        click(0);
        assertEquals(1024.0, koalaHeight());
        click(0);
        click(0);
        assertEquals(768.0, koalaHeight());
    }

    @Test
    void htmlEditorItalicizesAndHidesEverySecondToggleButton() throws Exception {
        HTMLEditor editor = node("htmlEditor");
        fx(() -> {
            editor.setHtmlText("Koala");
            return null;
        });
        click(1);
        // getHtmlText also runs on the FX thread, after the click has been processed.
        assertTrue(fx(editor::getHtmlText).contains("<i>Koala</i>"));
        List<Node> buttons = List.copyOf(editor.lookupAll("ToggleButton"));
        assertFalse(buttons.isEmpty());
        for (int i = 0; i < buttons.size(); i++) {
            // Positions alternate: index 0 must be hidden, 1 visible, 2 hidden, and so on.
            assertEquals(i % 2 != 0, buttons.get(i).isVisible());
        }
    }

    @Test
    void textAreaGetsOneSpaceEachClick() throws Exception {
        click(2);
        assertEquals(" ", this.<TextArea>node("textArea").getText());
        click(2);
        assertEquals("  ", this.<TextArea>node("textArea").getText());
    }

    @Test
    void colorPickerLosesRedFromSecondClick() throws Exception {
        ColorPicker picker = node("colorPicker");
        Color before = picker.getValue();
        click(3);
        assertEquals(before, picker.getValue());
        click(3);
        // After the second click, red is expected to be 0.1 lower and opacity 0.9, each within
        // 0.01.
        assertEquals(before.getRed() - 0.1, picker.getValue().getRed(), 0.01);
        assertEquals(0.9, picker.getValue().getOpacity(), 0.01);
        fx(() -> {
            // Blue has no red, so the next click must leave red at exactly 0.0.
            picker.setValue(Color.BLUE);
            return null;
        });
        click(3);
        assertEquals(0.0, picker.getValue().getRed());
    }

    @Test
    void colorPickerWithoutColorPrintsOops() throws Exception {
        ColorPicker picker = node("colorPicker");
        fx(() -> {
            picker.setValue(null);
            return null;
        });
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            click(3);
            click(3);
        } finally {
            // Restored in finally so that a failing click does not leave output redirected for
            // later tests.
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Oops, NPE in colorPicker tab, start again."));
    }

    @Test
    void statisticsLabelSetOnlyInFirstFiveClicks() throws Exception {
        click(4);
        assertEquals("Statistics: ", this.<Label>node("covering").getText());
        // Replaces the stage with a fresh window so these clicks start from a new count.
        startProgram();
        for (int i = 0; i < 5; i++) {
            click(2);
        }
        // This is the sixth click in the fresh window, and the label is expected to stay empty.
        click(4);
        assertEquals("", this.<Label>node("covering").getText());
    }
}
