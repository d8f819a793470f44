// Part of the com.tencent.ocr.sdk stand-in (Tencent Cloud OCR SDK, not served): in place of the
// cloud recognition, reads a card photo with Debian's Tesseract
// (OMP_THREAD_LIMIT=1 tesseract IMG stdout -l chi_sim --psm 6) and takes the fields from the text
// by their printed labels.
package com.tencent.ocr.sdk.common;

import com.tencent.ocr.sdk.entity.DriverLicenseCardResult;
import com.tencent.ocr.sdk.entity.IdCardOcrResult;
import com.tencent.ocr.sdk.entity.VehicleLicenseCardResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CardTextReader {

    private static final Pattern NAME = Pattern.compile("姓名[:：]?(\\p{IsHan}{2,5}?)(?=性别|民族|$)");
    private static final Pattern ID_NUM = Pattern.compile("(?<![0-9])([0-9]{17}[0-9X])(?![0-9X])");
    private static final Pattern VALID_DATE =
            Pattern.compile("有效期限[:：]?(\\d{4}\\.\\d{2}\\.\\d{2})[-~至—–]+(\\d{4}\\.\\d{2}\\.\\d{2}|长期)");
    private static final Pattern PLATE = Pattern.compile("号牌号码[:：]?(\\p{IsHan})([A-Z])([A-Z0-9]{5,6})(?![A-Z0-9])");
    private static final Pattern PLATE_ANYWHERE =
            Pattern.compile("([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z])([A-Z0-9]{5,6})(?![A-Z0-9])");
    private static final Pattern REGISTER_DATE = Pattern.compile("注册日期[:：]?(\\d{4}-\\d{2}-\\d{2})");
    // 准驾车型; "驾" is sometimes misread, so any character (or none) may stand before 车型
    private static final Pattern CLASS_TYPE = Pattern.compile("(?:准.)?车型[:：]?((?:[A-FMNP][1-5]?)+)");

    private CardTextReader() {
    }

    /** Runs Tesseract on the image; returns its text (UTF-8). */
    static String recognize(File image, long timeoutMs) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout",
                "-l", "chi_sim", "--psm", "6");
        builder.environment().put("OMP_THREAD_LIMIT", "1");
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process process = builder.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
            process.destroy();
            throw new IOException("tesseract timed out");
        }
        if (process.exitValue() != 0) {
            throw new IOException("tesseract exit code " + process.exitValue());
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Full-width forms to ASCII, all whitespace out of each line, empty lines dropped, upper case. */
    static List<String> normalize(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : Normalizer.normalize(text, Normalizer.Form.NFKC).split("[\\r\\n\\f]+")) {
            line = line.replaceAll("[\\s\\u3000]+", "").toUpperCase(Locale.ROOT);
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * The entity for the card type, or null when none of that card's fields was found (for the
     * vehicle licence back, which the app reads nothing from: when no text was found).
     */
    static Object parse(OcrType type, List<String> lines) {
        switch (type) {
            case IDCardOCR_FRONT: {
                String name = find(NAME, lines, 1);
                String idNum = find(ID_NUM, lines, 1);
                return name == null && idNum == null ? null : new IdCardOcrResult(name, idNum, null);
            }
            case IDCardOCR_BACK: {
                Matcher m = match(VALID_DATE, lines);
                return m == null ? null : new IdCardOcrResult(null, null, m.group(1) + "-" + m.group(2));
            }
            case VehicleLicenseOCR_FRONT: {
                String plateNo = plate(lines);
                String registerDate = find(REGISTER_DATE, lines, 1);
                return plateNo == null && registerDate == null ? null
                        : new VehicleLicenseCardResult(new VehicleLicenseCardResult.VehicleFrontInfo(plateNo, registerDate));
            }
            case VehicleLicenseOCR_BACK:
                return lines.isEmpty() ? null : new VehicleLicenseCardResult(null);
            case DriverLicenseOCR_FRONT: {
                String classType = find(CLASS_TYPE, lines, 1);
                return classType == null ? null : new DriverLicenseCardResult(classType);
            }
            default:
                return null;
        }
    }

    /** Plates use neither O nor I, so those are read as 0 and 1 after the region letter. */
    private static String plate(List<String> lines) {
        Matcher m = match(PLATE, lines);
        if (m != null) {
            return m.group(1) + m.group(2) + m.group(3).replace('O', '0').replace('I', '1');
        }
        m = match(PLATE_ANYWHERE, lines);
        return m == null ? null : m.group(1) + m.group(2).replace('O', '0').replace('I', '1');
    }

    private static String find(Pattern pattern, List<String> lines, int group) {
        Matcher m = match(pattern, lines);
        return m == null ? null : m.group(group);
    }

    private static Matcher match(Pattern pattern, List<String> lines) {
        for (String line : lines) {
            Matcher m = pattern.matcher(line);
            if (m.find()) {
                return m;
            }
        }
        return null;
    }
}
