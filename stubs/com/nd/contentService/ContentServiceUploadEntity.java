// Stand-in for the content-service upload SDK's upload entity: what to upload (file, name, md5),
// where (folder path) and with which content-service session.
package com.nd.contentService;

import java.io.File;

public class ContentServiceUploadEntity {

    public String path;
    public String session;
    public String fileName;
    public File file;
    public String fileMd5;
    public int uploadType;
}
