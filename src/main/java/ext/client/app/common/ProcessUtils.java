/*
 * Reads a process's name from the Linux /proc filesystem and returns null when the file can't be
 * read.
 */
package ext.client.app.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtils {

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名，读取失败时为 null
     */
    public static String getProcessName(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String processName = reader.readLine();
            if (processName != null) {
                // cmdline 以 \0 结尾
                processName = processName.trim();
                int end = processName.indexOf('\0');
                if (end >= 0) {
                    processName = processName.substring(0, end);
                }
            }
            return processName;
        } catch (IOException e) {
            return null;
        }
    }
}
