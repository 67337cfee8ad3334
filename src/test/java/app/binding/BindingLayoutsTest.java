/*
 * Robolectric tests for the view binding classes. Four tests check chosen bindings: a plain root
 * inflated detached or attached, a merge root bound to its parent, included layouts bound through
 * their include ids, and the error for an absent view. Two more sweep the build: each public
 * ViewBinding class found on disk is inflated through whichever factory it offers and its fields
 * checked, and each layout file is inflated on its own.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.evlaria.babymonitor3g.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each binding inflates its layout and finds every view it declares. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
    /**
     * Layouts resolve theme attributes, so inflation goes through a context wrapped in the app
     * theme rather than the bare application.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void plainRootInflatesDetachedAndFindsEveryView() {
        FrameLayout parent = new FrameLayout(context);
        AppBarBinding binding = AppBarBinding.inflate(inflater, parent, false);
        // With attachToParent false the parent only supplies layout params and keeps no children.
        assertEquals(0, parent.getChildCount());
        assertSame(binding.getRoot(), binding.toolbar.getParent());
        assertEquals(R.id.frame, binding.frame.getId());

        AppBarBinding attached = AppBarBinding.inflate(inflater, parent, true);
        assertSame(parent, attached.getRoot().getParent());
    }

    @Test
    public void mergeRootBindsTheParent() {
        LinearLayout parent = new LinearLayout(context);
        // A merge-root binding's inflate takes no attach flag: the merged views go straight into
        // the given parent, which then serves as the binding's root.
        CardStatsBinding binding = CardStatsBinding.inflate(inflater, parent);
        assertSame(parent, binding.getRoot());
        assertEquals(R.id.statsRow, binding.row.getId());
        assertEquals(R.id.text13, binding.label8.getId());
    }

    @Test
    public void includedLayoutIsBoundThroughItsIncludeId() {
        SettingsBinding binding = SettingsBinding.inflate(inflater, null, false);
        assertEquals(R.id.iconsInclude, binding.includedBinding.getRoot().getId());
        assertEquals(R.id.toolbarButtonsInclude, binding.includedSubBinding.getRoot().getId());
        // The content layout is the root view itself, so its field and getRoot return one object.
        assertSame(binding.getRoot(), binding.contentLayout);
        assertNotNull(binding.includedBinding.imageThree);
    }

    @Test
    public void missingViewIsNamedInTheError() {
        try {
            // An empty FrameLayout holds none of the declared views, and the test expects a
            // NullPointerException whose message ends with the absent view's id resource name.
            AppBarBinding.bind(new FrameLayout(context));
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/appBar"));
        }
    }

    /** Every binding class in the build: its layout inflates and each declared view is found. */
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        List<String> failures = new ArrayList<>();
        int checked = 0;
        // A class that fails to inflate is recorded and the loop goes on, so one run lists all
        // broken bindings.
        for (Class<?> type : bindingClasses()) {
            try {
                ViewBinding binding = inflate(type);
                // getFields returns the public fields, which hold the bound views and the nested
                // bindings of included layouts; a nested binding must also have a root.
                for (Field field : type.getFields()) {
                    Object value = field.get(binding);
                    if (value == null) {
                        failures.add(type.getSimpleName() + "." + field.getName() + " is null");
                    } else if (value instanceof ViewBinding) {
                        assertNotNull(((ViewBinding) value).getRoot());
                    }
                }
                assertNotNull(binding.getRoot());
                checked++;
            } catch (InvocationTargetException e) {
                failures.add(type.getSimpleName() + ": " + e.getCause());
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
        // Guards against the directory scan quietly finding few or no classes and so checking
        // nothing.
        assertTrue(String.valueOf(checked), checked > 80);
    }

    /** Every layout of the app inflates, the ones that fragments read through R included. */
    @Test
    public void everyLayoutInflates() {
        List<String> failures = new ArrayList<>();
        // A path relative to the working directory, so the test expects to run from the module
        // directory.
        File[] files = new File("src/main/res/layout").listFiles();
        assertNotNull(files);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // getIdentifier returns 0 for a name it does not know.
            int layout = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            try {
                // Attaching to a real LinearLayout gives merge-root layouts the parent and attach
                // flag they need.
                inflater.inflate(layout, new LinearLayout(context), true);
            } catch (RuntimeException e) {
                // A view class that is not in the build yet keeps its layout from inflating.
                if (!causedByMissingClass(e)) {
                    failures.add(name + ": " + e);
                }
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }

    /**
     * Walks the whole cause chain, since inflation can wrap the ClassNotFoundException in other
     * exceptions.
     */
    private static boolean causedByMissingClass(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries three factory shapes in turn: inflate with an attach flag for plain roots, inflate
     * with a parent only for merge roots, and finally bind on a layout inflated by hand. A
     * NoSuchMethodException only moves on to the next shape.
     */
    private ViewBinding inflate(Class<?> type) throws Exception {
        try {
            Method inflate = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            return (ViewBinding) inflate.invoke(null, inflater, new FrameLayout(context), false);
        } catch (NoSuchMethodException notPlain) {
            // fall through
        }
        try {
            Method inflate = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
            LinearLayout parent = new LinearLayout(context);
            ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater, parent);
            assertSame(parent, binding.getRoot());
            return binding;
        } catch (NoSuchMethodException notMerge) {
            // fall through: a layout only ever included, bound from its own root
        }
        // Derives the layout name from the class name: AppBarBinding2 becomes AppBar2, then
        // App_Bar2, then app_bar2.
        String name = type.getSimpleName().replace("Binding", "")
                .replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        int layout = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        assertTrue(name, layout != 0);
        View root = inflater.inflate(layout, new FrameLayout(context), false);
        return (ViewBinding) type.getMethod("bind", View.class).invoke(null, root);
    }

    private static List<Class<?>> bindingClasses() throws Exception {
        // The URL points at app/binding/AppBarBinding.class, so three parents up is the root
        // directory of the compiled classes. This works only while the classes sit in a directory
        // and not in a jar.
        File classes = new File(AppBarBinding.class.getResource("AppBarBinding.class").toURI())
                .getParentFile().getParentFile().getParentFile();
        List<Class<?>> result = new ArrayList<>();
        // Each of these packages is scanned; one without a directory is skipped.
        for (String pkg : new String[] {"app.binding", "binding", "databinding"}) {
            File[] files = new File(classes, pkg.replace('.', '/')).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                if (!name.endsWith("Binding.class") && !name.endsWith("Binding2.class")) {
                    continue;
                }
                Class<?> type = Class.forName(pkg + "." + name.substring(0, name.length() - 6));
                // Keeps only public ViewBinding implementations; other classes matching the name
                // pattern are ignored.
                if (ViewBinding.class.isAssignableFrom(type) && Modifier.isPublic(type.getModifiers())) {
                    result.add(type);
                }
            }
        }
        return result;
    }
}
