package ut.ee.software1;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;

public class Main extends Application implements Initializable {

    @FXML
    public TabPane tabMainPane;
    @FXML
    public Tab textEditorPane;
    @FXML
    public TextArea textArea;
    @FXML
    public HTMLEditor htmlEditor;
    @FXML
    public ImageView koalaView;
    @FXML
    public ColorPicker colorPicker;
    public int publicCounter;
    private Pane myPane;
    private Scene myScene;
    @FXML
    public ProgressBar progress;
    @FXML
    public Label covering;
    // Whether the Color Picker tab was selected before
    private boolean launchedBefore;

    @Override
    public void start(Stage primaryStage) throws Exception {
        primaryStage.setTitle("Software 1 - Software testing course");
        myPane = FXMLLoader.load(getClass().getResource("software1.fxml"));
        myScene = new Scene(myPane);
        primaryStage.setScene(myScene);
        primaryStage.show();
    }


    public static void main(String[] args) {
        launch(args);
    }


    public void initialize(URL location, ResourceBundle resources)   {
        //Executed after elements have been loaded
        tabMainPane.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number oldValue, Number newValue) {

            }

        });
    }

    @FXML
    public void testMethod() {
        // Counts every call on any tab, so the even check for tab 0 and the limit of five for tab
        // 4 also depend on calls made on other tabs.
        publicCounter++;
        int selectedTab = tabMainPane.getSelectionModel().getSelectedIndex();
        System.out.println("User selected tab : " + selectedTab);



        // Rotates the Koala image
        if (selectedTab == 0 && publicCounter % 2 == 0) {
            double koalaHeight = koalaView.getImage().getHeight();

            // The shown image is identified only by its height: an exact height of 768 loads
            // KoalaReverted.png, and any other height loads Koala.jpg.
            if (koalaHeight == 768.0) {
                koalaView.setImage(new Image(Main.class.getResourceAsStream("KoalaReverted.png")));

            } else {
                koalaView.setImage(new Image(Main.class.getResourceAsStream("Koala.jpg")));
            }
        }


        // Italicizes the text and hides a few HTMLEditor options
        if (selectedTab == 1) {
            // Wraps the text in italics
            htmlEditor.setHtmlText("<i>" + htmlEditor.getHtmlText() + "</i>");

             // Hides buttons
            int i = 0;

            // For every Toggle Button in the editor
            for (Node e : htmlEditor.lookupAll("ToggleButton")) {
                // Makes every second hidden
                if (i % 2 == 0) {
                    e.setVisible(false);
                }
                i++;
            }

            //Hides the combo boxes
            for (Node e : htmlEditor.lookupAll("ComboBox")) {
                // Hidden only when the toggle button count is a multiple of four
                if (i % 4 == 0) {
                    // After the loop above, i equals the number of toggle buttons, so this hides
                    // either every combo box or none.
                    e.setVisible(false);

                }
            }
        }


        // Simply add a space to the textArea
        if (selectedTab == 2) {
            textArea.setText(textArea.getText() + " "); // Simple solution
        }


        // Lowers the red of the Color Picker, if the tab was selected previously
        if (selectedTab == 3) {
            // The first selection only sets the flag, so red is lowered from the second selection
            // on.
            if (launchedBefore) {
                Color mainColor = colorPicker.getValue();

                // Math.max keeps red at or above zero, because Color rejects components outside 0
                // to 1. For example, red 0.05 becomes 0.0. Opacity is reset to 0.9 each time.
                try {
                    // Creating a new color with less red (not below zero), as well as setting the opacity
                    colorPicker.setValue(new Color(Math.max(0, mainColor.getRed() - 0.1), mainColor.getGreen(), mainColor.getBlue(), 0.9));
                } catch (NullPointerException e) {
                    System.out.println("Oops, NPE in colorPicker tab, start again.");
                }
            }
            // Set even when the update above failed.
            launchedBefore = true;
        }


        // Sets the statistics label during the first few selections
        if (selectedTab == 4 && publicCounter <= 5) {
            covering.setText("Statistics: " );
        }
    }

}
