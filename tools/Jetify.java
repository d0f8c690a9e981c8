// Rewrites an AAR built on android.support to androidx: java -cp JETIFIER_CP Jetify.java in.aar out.aar
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] a) {
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, true, null);
        p.transform2(Collections.singleton(new FileMapping(new File(a[0]), new File(a[1]))), false, false);
    }
}
