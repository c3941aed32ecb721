/*
 * Checks every resource id in R against the name the app's resources report for it, so each field
 * must map to a resource of its own type and name.
 */
package ralretec.hitSmallGuy;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/** The tracked R.java and the ids that aapt gives res/ must not drift apart. */
	@Test
	public void everyIdOfRNamesItsOwnResource() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getClasses()) {
			// R.styleable holds attribute arrays and indexes, not resource ids.
			if (type == R.styleable.class)
				continue;
			for (Field field : type.getFields())
				assertEquals("ralretec.hitSmallGuy:" + type.getSimpleName() + "/" + field.getName(),
						resources.getResourceName(field.getInt(null)));
		}
	}
}
