package com.syvemex.hopweb;

import static com.syvemex.hopweb.MainScreens.*;
import static org.junit.Assert.*;

import com.syvemex.hopweb.u.ProjectHelper;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ProjectHelperTest {
    private static List<String> recent() {
        return ProjectHelper.getRecentProjects(app).stream().map(File::getName).collect(Collectors.toList());
    }

    @Test
    public void recentListPutsTheLatestFirstAndFollowsRenamesAndDeletes() throws Exception {
        device();
        for (String name : new String[]{"a", "b", "c"}) {
            project(name);
            ProjectHelper.record(app, name);
        }
        ProjectHelper.record(app, "a");
        assertEquals(List.of("a", "c", "b"), recent());

        assertTrue(ProjectHelper.renameProject(app, "c", "blog"));
        Utils.delete(new File(Vers.getProjectsFolder(), "b").getPath());
        assertEquals(List.of("a", "blog"), recent());
    }
}
